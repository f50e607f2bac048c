/*
 * Runs in the background to bring the cache service's per-item flags and playback states in line
 * with the activity's playlist, then asks the list to redraw if anything changed. When the player
 * service is connected, it does three things for each item. It clears stale cached flags, queues
 * downloads for items still in QUEUED state, and resets PLAYING or STREAMING marks on items that
 * are not the track now playing. It then writes the live state of the current track. Without the
 * service, only the cached-flag check runs.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * AsyncTask for cache refresh
 */
@SuppressWarnings("unchecked")
final class CacheRefreshTask13 extends AsyncTask<Void, Void, Boolean> {
    /**
     * Must be assigned before execute(). It is never set in a constructor, and doInBackground
     * dereferences it without a null check.
     */
    Audio111345 activity;

    @Override
    protected Boolean doInBackground(final Void... params) {
        // Returning false means onPostExecute skips the adapter refresh.
        if (activity.playlist == null || activity.audioCacheService == null) {
            return false;
        }

        boolean changed = false;
        final boolean autoDelete = AppSettings.isCacheEnabled();
        final boolean downloadUncached = AppSettings.isAutoDownloadEnabled();

        // ---- START: Refresh logic ----
        if (activity.audioService != null) { // connected to the player service
            boolean playlistCurrent;
            AudioItem currentTrack;

            // The service's current item only counts when the service is playing this same
            // playlist. Otherwise a matching item from another playlist could be marked as
            // playing.
            playlistCurrent = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
            if (playlistCurrent) { // is current playlist
                // get current track
                currentTrack = activity.audioService.getCurrentItem();
            } else {
                // Placeholder current track. Every use of isCurrentTrack below is also guarded by
                // playlistCurrent.
                currentTrack = AudioItem.empty();
            }

            // ---- Refresh ----
            final int playlistLen = activity.playlist.size();
            for (int plidx = 0; plidx < playlistLen; plidx++) { // for our entire playlist
                // Checked on each item, so cancelling stops the loop between items and returns
                // whatever has changed so far.
                if ( isCancelled () ) {
                    break;
                }

                final AudioItem item = activity.playlist.getItem(plidx);
                if (item == null) {
                    continue;
                }

                final String url = item.getKey();
                final boolean isCurrentTrack = item.isSameItem(currentTrack);
                if (activity.audioCacheService.contains(url)) {
                    final CacheItem cacheData = activity.audioCacheService.getItem(url);
                    // The cached flag survives only when caching is enabled and the activity's
                    // isCached check confirms the URL. For example, with autoDelete false, every
                    // cached entry is reset to not cached.
                    if (cacheData.isCached() && !(autoDelete && Audio111345.isCached(activity, url))) {
                        activity.audioCacheService.setCached ( url, false );
                        changed = true; // list to refresh
                    }
                    final CacheState cacheState = cacheData.getState();
                    // The else branch below runs only when this download branch is not taken.
                    if ( ( downloadUncached == true ) && (cacheState == CacheState.QUEUED)) {
                        if (item.isCacheable()) {
                            activity.audioCacheService.download(item.getKey(), false, false);
                        }
                    } else // reset client cache state
                        if (((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING)) &&
                            ((playlistCurrent == false) || (isCurrentTrack == false))) {
                            activity.audioCacheService.setStatus(url, CacheState.STOPPED);
                            changed = true; // list to refresh
                        }
                }
                // update the state of the current track
                if (playlistCurrent == true) {
                    if (isCurrentTrack == true) {
                        if (activity.audioService.isPlaying()) {
                            if (activity.audioService.isStreaming()) {
                                activity.audioCacheService.setStatus(url, CacheState.STREAMING);
                                changed = true; // list to refresh
                            } else {
                                activity.audioCacheService.setStatus(url, CacheState.PLAYING);
                                changed = true; // list to refresh
                            }
                        } else if (activity.audioService.isPaused()) {
                            activity.audioCacheService.setStatus(url, CacheState.PAUSED);
                            changed = true; // list to refresh
                        }
                    }
                }
            }
        } else {
            // ---- Not connected to the player service ----
            final int playlistLen = activity.playlist.size();
            // The fallback loop does only the cached-flag check, because play states cannot be
            // read without the player service.
            for (int idx = 0; idx < playlistLen; idx++) { // for our entire playlist
                if ( isCancelled () ) {
                    break;
                }

                final AudioItem playlistItem = activity.playlist.getItem(idx);
                if (playlistItem == null) {
                    continue;
                }
                final String uri = playlistItem.getKey();
                if (activity.audioCacheService.contains(uri)) {
                    final CacheItem cacheData = activity.audioCacheService.getItem(uri);
                    if (cacheData.isCached() && !(autoDelete && Audio111345.isCached(activity, uri))) {
                        activity.audioCacheService.setCached(uri, false);
                        changed = true; // list to refresh
                    }
                }
            }
        }
        // ---- End Refresh logic ----

        return changed;
    }

    @Override
    protected final void onPostExecute(final Boolean changed) {
        if ( isCancelled () ) {
            return;
        }

        // ---- Update UI ----
        if (changed == true) {
            // Redraws the list so the rows show the new cache and play states.
            final BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onCancelled() {
    }
}
