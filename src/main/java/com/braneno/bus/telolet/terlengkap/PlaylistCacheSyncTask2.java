/*
 * Runs in the background to bring the cache entries for the activity's playlist in line with the
 * cache settings and with the audio service's playback. It reads the playlist, the cache service
 * and the audio service from the shared Audio111347 fields and writes status and cached flags
 * through the cache service. It returns whether anything was written. On the UI thread, the list
 * adapter is then told to redraw, but only if the task was not cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistCacheSyncTask2 extends AsyncTask
{
    /**
     * Must be assigned before execute(); doInBackground dereferences it without a null check.
     */
    Audio111347 activity;
    
    /**
     * Nothing is undone on cancel. Entries written before the cancel keep their new state.
     */
    @Override
    protected final void onCancelled() {
    }

    // Brings the cache states of the playlist entries in line with the player and the cache files
    @Override
    protected final Object doInBackground(final Object[] array) {
        boolean changed = false;
        // With no playlist or no cache service there is nothing to sync, and the task returns
        // false.
        if (this.activity.playlist == null || this.activity.cacheService == null) {
            if (this.activity.playlist != null) {
                final AudioCacheService cacheService = this.activity.cacheService;
            }
        }
        else {
            final boolean cacheEnabled = AppSettings.isCacheEnabled();
            final boolean autoDownload = AppSettings.isAutoDownloadEnabled();
            // Without an audio service, only the cached flags are checked (the loop below).
            // Playback status is left untouched.
            if (this.activity.audioService != null) {
                final boolean isCurrentPlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
                AudioItem currentItem;
                if (isCurrentPlaylist) {
                    currentItem = this.activity.audioService.getCurrentItem();
                }
                else {
                    // For any other playlist the empty item is compared against. Every use of
                    // isCurrentItem is paired with isCurrentPlaylist, so its value never matters
                    // there.
                    currentItem = AudioItem.empty();
                }
                for (int count = this.activity.playlist.size(), i = 0; i < count; ++i) {
                    // Cancelling stops the loop early. Entries already written stay changed, but
                    // onPostExecute will not redraw.
                    if (this.isCancelled()) {
                        break;
                    }
                    final AudioItem entry = this.activity.playlist.getItem(i);
                    if (entry != null) {
                        final String key = entry.getKey();
                        final boolean isCurrentItem = AudioItem.isSame(entry, currentItem);
                        if (this.activity.cacheService.contains(key)) {
                            final CacheItem item = this.activity.cacheService.getItem(key);
                            // An entry loses its cached flag when caching is switched off or when
                            // the activity's isCached check fails for its key.
                            if (item.isCached() && (!cacheEnabled || !this.activity.isCached(key))) {
                                this.activity.cacheService.setCached(key, false);
                                changed = true;
                            }
                            // State is read from the CacheItem fetched before setCached was
                            // called.
                            final CacheState state = item.getState();
                            // A queued entry starts a download when auto download is on and the
                            // entry is cacheable. The download alone does not set changed, and
                            // such an entry skips the stop check below.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (entry.isCacheable()) {
                                    this.activity.cacheService.download(entry.getKey(), false, false);
                                }
                            }
                            else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !isCurrentItem)) {
                                // A PLAYING or STREAMING entry that is not the current item of the
                                // current playlist is reset to STOPPED. For example, track 2 was
                                // playing and the service has moved to track 3.
                                this.activity.cacheService.setStatus(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item's status is rewritten on every run while it plays or is
                        // paused. So changed is true, and the list redraws, each time the task
                        // runs during playback.
                        if (isCurrentPlaylist && isCurrentItem) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.cacheService.setStatus(key, CacheState.STREAMING);
                                    changed = true;
                                }
                                else {
                                    this.activity.cacheService.setStatus(key, CacheState.PLAYING);
                                    changed = true;
                                }
                            }
                            else if (this.activity.audioService.isPaused()) {
                                this.activity.cacheService.setStatus(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            }
            else {
                for (int count2 = this.activity.playlist.size(), j = 0; j < count2; ++j) {
                    if (this.isCancelled()) {
                        break;
                    }
                    final AudioItem entry = this.activity.playlist.getItem(j);
                    if (entry != null) {
                        final String key = entry.getKey();
                        // Same cached-flag rule as in the loop above, applied without any playback
                        // status checks.
                        if (this.activity.cacheService.contains(key) && this.activity.cacheService.getItem(key).isCached() && (!cacheEnabled || !this.activity.isCached(key))) {
                            this.activity.cacheService.setCached(key, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        // Boxed because the raw AsyncTask passes results as Object. onPostExecute unboxes it
        // again.
        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(final Object o) {
        final Boolean b = (Boolean)o;
        // Unboxing here relies on doInBackground never returning null, which holds for both paths
        // above.
        if (!this.isCancelled() && b) {
            final BaseAdapter baseAdapter = (BaseAdapter) activity.getListAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
