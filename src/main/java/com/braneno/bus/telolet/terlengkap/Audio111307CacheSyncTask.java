/*
 * Walks the Audio111307 screen's playlist in the background and brings AudioCacheService's entries
 * for its items in line. Cached flags are cleared for files the screen no longer reports as
 * cached, queued items may be downloaded, and the PLAYING, STREAMING or PAUSED state follows the
 * AudioService's current item. doInBackground returns whether anything changed, and onPostExecute
 * then redraws the list unless the task was cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Audio111307's cache-sync task: syncs its tracks' cache states with AudioCacheService.
final class Audio111307CacheSyncTask extends AsyncTask {
    /**
     * The screen whose playlist and services are synced; it must be set before the task runs, as
     * doInBackground dereferences it at once.
     */
    Audio111307 audio;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;

        // Without a playlist or a cache service there is nothing to sync, and false keeps the list
        // from being redrawn.
        if (this.audio.playlist == null || this.audio.audioCacheService == null) {
            return new Boolean(changed);
        }

        boolean autoCacheEnabled = AppSettings.isCacheEnabled();
        boolean prefetchEnabled = AppSettings.isAutoDownloadEnabled();

        if (this.audio.audioService != null) {
            // With another playlist playing, the playing-state step below is skipped for every
            // row, since it needs playlistMatches.
            boolean playlistMatches = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
            AudioItem currentPlaying = playlistMatches ? this.audio.audioService.getCurrentItem() : AudioItem.empty();
            int size = this.audio.playlist.size();
            // The walk stops early once the task is cancelled.
            for (int i = 0; i < size && !isCancelled(); i++) {
                AudioItem item = this.audio.playlist.getItem(i);
                if (item != null) {
                    String key = item.getKey();
                    boolean isCurrent = item.isSameItem(currentPlaying);

                    if (this.audio.audioCacheService.contains(key)) {
                        CacheItem cacheItem = this.audio.audioCacheService.getItem(key);
                        // A cached entry stays cached only while caching is on and
                        // Audio111307.isCached confirms its key; otherwise its flag is cleared.
                        if (cacheItem.isCached()) {
                            boolean isNew = false;
                            if (autoCacheEnabled) {
                                isNew = Audio111307.isCached(this.audio, key);
                            }
                            if (!isNew) {
                                this.audio.audioCacheService.setCached(key, false);
                                changed = true;
                            }
                        }

                        CacheState state = cacheItem.getState();
                        // With auto-download on, a queued cacheable item is downloaded;
                        // AppSettings returns false for it, so this branch is not taken.
                        if (prefetchEnabled && state == CacheState.QUEUED) {
                            if (item.isCacheable()) {
                                this.audio.audioCacheService.download(item.getKey(), false, false);
                            }
                        } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!playlistMatches || !isCurrent)) {
                            this.audio.audioCacheService.setStatus(key, CacheState.STOPPED);
                            changed = true;
                        }
                    }

                    // The current item takes STREAMING or PLAYING while the service plays and
                    // PAUSED while it is paused; this step is not guarded by contains.
                    if (playlistMatches && isCurrent) {
                        if (this.audio.audioService.isPlaying()) {
                            if (this.audio.audioService.isStreaming()) {
                                this.audio.audioCacheService.setStatus(key, CacheState.STREAMING);
                                changed = true;
                            } else {
                                this.audio.audioCacheService.setStatus(key, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (this.audio.audioService.isPaused()) {
                            this.audio.audioCacheService.setStatus(key, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            // With no AudioService, only the cached flags are checked and playback states are left
            // as they are.
            int size = this.audio.playlist.size();
            for (int i = 0; i < size && !isCancelled(); i++) {
                AudioItem item = this.audio.playlist.getItem(i);
                if (item != null) {
                    String key = item.getKey();
                    if (this.audio.audioCacheService.contains(key)) {
                        CacheItem cacheItem = this.audio.audioCacheService.getItem(key);
                        if (cacheItem.isCached()) {
                            boolean isNew = false;
                            if (autoCacheEnabled) {
                                isNew = Audio111307.isCached(this.audio, key);
                            }
                            if (!isNew) {
                                this.audio.audioCacheService.setCached(key, false);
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
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // A cancelled task or an unchanged cache leaves the list as is; otherwise
        // notifyDataSetChanged redraws its rows.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
