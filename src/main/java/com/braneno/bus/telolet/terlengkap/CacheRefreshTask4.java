/*
 * Background pass that brings the playlist's cache entries into line with the settings and with
 * what the audio service is playing, then refreshes the list if anything changed. doInBackground
 * walks the playlist items and clears the cached flag on entries the activity does not keep. When
 * an audio service exists, it also starts queued downloads, stops stale playing or streaming
 * states and sets the current track's state. It returns whether any entry changed, and
 * onPostExecute uses that result to decide on notifyDataSetChanged.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask4 extends AsyncTask {

    /**
     * Leaves activity null, so the creator must assign it before execute; doInBackground reads it
     * without a null check.
     */
    CacheRefreshTask4() {
        activity = null;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        boolean changed = false;
        // Without both a playlist and a cache service there is nothing to reconcile, so the task
        // reports no change.
        if(activity.playlist == null || activity.audioCacheService == null) {
            if(activity.playlist != null) {
                AudioCacheService service = activity.audioCacheService;
            }
            return new Boolean(changed);
        }
        // Both settings are read once, so every item in this pass is judged by the same values.
        boolean keepFavoritesCached = AppSettings.isCacheEnabled();
        boolean autoCache = AppSettings.isAutoDownloadEnabled();
        if(activity.audioService != null) {
            Playlist currentList = activity.audioService.getPlaylist();
            boolean isCurrentPlaylist = activity.playlist.isSamePlaylist(currentList);
            // When the activity's playlist is not the one the service plays, items are compared
            // against AudioItem.empty() instead of the service's current item.
            AudioItem currentTrack = isCurrentPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
            int listSize = activity.playlist.size();
            // The loop also ends as soon as the task is cancelled, which leaves the remaining
            // items untouched.
            for(int i = 0; i < listSize && !isCancelled(); i++) {
                AudioItem listTrack = activity.playlist.getItem(i);
                if(listTrack != null) {
                    String id = listTrack.getKey();
                    boolean isCurrentTrack = listTrack.isSameItem(currentTrack);
                    if(activity.audioCacheService.contains(id)) {
                        CacheItem cacheItem = activity.audioCacheService.getItem(id);
                        if(cacheItem.isCached()) {
                            // An entry keeps its cached flag only when the cache setting is on and
                            // the activity's isCached reports the id. With the setting off, for
                            // example, every cached entry in the list is cleared.
                            boolean isFavorite = keepFavoritesCached && activity.isCached(id);
                            if(!isFavorite) {
                                activity.audioCacheService.setCached(id, false);
                                changed = true;
                            }
                        }
                        CacheState state = cacheItem.getState();
                        // With auto download on, a queued cacheable item is handed to download.
                        // Otherwise a PLAYING or STREAMING state left on any item other than the
                        // service's current track is reset to STOPPED.
                        if(autoCache && state == CacheState.QUEUED) {
                            if(listTrack.isCacheable()) {
                                activity.audioCacheService.download(listTrack.getKey(), false, false);
                            }
                        } else if(state == CacheState.PLAYING || state == CacheState.STREAMING) {
                            if(!isCurrentPlaylist || !isCurrentTrack) {
                                activity.audioCacheService.setStatus(id, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }
                    // The current track's status follows the service: STREAMING or PLAYING while
                    // it plays, PAUSED while it is paused. In any other case the status is left as
                    // it is.
                    if(isCurrentPlaylist && isCurrentTrack) {
                        if(activity.audioService.isPlaying()) {
                            if(activity.audioService.isStreaming()) {
                                activity.audioCacheService.setStatus(id, CacheState.STREAMING);
                                changed = true;
                            } else {
                                activity.audioCacheService.setStatus(id, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if(activity.audioService.isPaused()) {
                            activity.audioCacheService.setStatus(id, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }

        } else {
            // Without an audio service, only the cached-flag clearing runs; no downloads start and
            // no states change.
            int listSize = activity.playlist.size();
            for(int i = 0; i < listSize && !isCancelled(); i++) {
                AudioItem listTrack = activity.playlist.getItem(i);
                if(listTrack != null) {
                    String id = listTrack.getKey();
                    if(activity.audioCacheService.contains(id)) {
                        CacheItem cacheItem = activity.audioCacheService.getItem(id);
                        if(cacheItem.isCached()) {
                            boolean isFavorite = keepFavoritesCached && activity.isCached(id);
                            if(!isFavorite) {
                                activity.audioCacheService.setCached(id, false);
                                changed = true;
                            }
                        }
                    }
                }
            }

        }
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object params) {
        Boolean result = (Boolean)params;
        // A cancelled task, or a pass that changed nothing, skips the adapter refresh, so the list
        // is redrawn only after some entry was altered.
        if(!isCancelled() && result.booleanValue()) {
            BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
            if(listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Activity whose playlist, services, settings check and list adapter the task uses; it is
     * assigned after construction.
     */
    Audio111381 activity;
}
