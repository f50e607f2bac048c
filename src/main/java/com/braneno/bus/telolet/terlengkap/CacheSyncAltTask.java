/*
 * Reconciles the cache service's per-item state with the playlist and the playback service in the
 * background, then refreshes the list on the UI thread if anything changed. The constructor takes
 * nothing, so the audio field must be set before the task runs. doInBackground walks the playlist
 * by index and stops early when cancelled. For each URI the cache service knows, it clears the
 * cached flag under an in-use rule. When a playback service exists, it also moves statuses among
 * queued, stopped, playing, streaming and paused. A Boolean carries whether anything changed to
 * onPostExecute.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncAltTask extends AsyncTask {
    /**
     * Set by the caller before execute; every step reads the playlist and both services through
     * this reference.
     */
    Audio111329 audio;

    CacheSyncAltTask() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Stays false unless some cache entry is modified, and that decides whether onPostExecute
        // refreshes the list.
        boolean changed = false;
        // With no playlist or no cache service, nothing is synced and false is returned.
        if (this.audio.playlist == null || this.audio.cacheService == null) {
            if (this.audio.playlist != null) {
                AudioCacheService service = this.audio.cacheService;
            }
        } else {
            boolean autoClear = AppSettings.isCacheEnabled();
            boolean allowStreaming = AppSettings.isAutoDownloadEnabled();
            int i;
            String filePath;
            CacheItem cacheItem;
            if (this.audio.audioService != null) {
                // Playback state is applied only when the service's playlist matches the one
                // shown; otherwise an empty item is used as the selection.
                boolean isCurrentPlaylist = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
                AudioItem selectedItem = isCurrentPlaylist ? this.audio.audioService.getCurrentItem() : AudioItem.empty();
                int playlistSize = this.audio.playlist.size();
                i = 0;
                while (i < playlistSize) {
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem playlistItem = this.audio.playlist.getItem(i);
                    if (playlistItem != null) {
                        filePath = playlistItem.getUri();
                        boolean isSelectedItem = playlistItem.isSameItem(selectedItem);
                        if (this.audio.cacheService.contains(filePath)) {
                            cacheItem = this.audio.cacheService.getItem(filePath);
                            // Example: with the isCacheEnabled setting off, a cached entry is
                            // always uncached; with it on, it is uncached only when isItemInUse
                            // returns false.
                            if (cacheItem.isCached() && !(autoClear && Audio111329.isItemInUse(this.audio, filePath))) {
                                this.audio.cacheService.setCached(filePath, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // A queued entry is downloaded when auto-download is on and the item
                            // is cacheable. Otherwise, a playing or streaming entry that is not
                            // the current selection is set to STOPPED.
                            if (allowStreaming && state == CacheState.QUEUED) {
                                if (playlistItem.isCacheable()) {
                                    this.audio.cacheService.download(playlistItem.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !isSelectedItem)) {
                                this.audio.cacheService.setStatus(filePath, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The selected item of the current playlist takes its status from the
                        // service: STREAMING or PLAYING while playing, PAUSED when paused,
                        // unchanged otherwise. This runs even when the cache service does not
                        // contain the URI.
                        if (isCurrentPlaylist && isSelectedItem) {
                            if (this.audio.audioService.isPlaying()) {
                                if (this.audio.audioService.isStreaming()) {
                                    this.audio.cacheService.setStatus(filePath, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.audio.cacheService.setStatus(filePath, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.audio.audioService.isPaused()) {
                                this.audio.cacheService.setStatus(filePath, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                    i++;
                }
            } else {
                // Without a playback service, only the cached flags are reconciled, using the same
                // in-use rule; the playlist size is read once into i.
                int i2 = 0;
                // Cancellation is checked before each item, so a cancelled task returns whatever
                // changed flag it has reached.
                for (i = this.audio.playlist.size(); i2 < i && !isCancelled(); ) {
                    AudioItem playlistItem = this.audio.playlist.getItem(i2);
                    if (playlistItem != null) {
                        filePath = playlistItem.getUri();
                        if (this.audio.cacheService.contains(filePath)) {
                            cacheItem = this.audio.cacheService.getItem(filePath);
                            if (cacheItem.isCached() && !(autoClear && Audio111329.isItemInUse(this.audio, filePath))) {
                                this.audio.cacheService.setCached(filePath, false);
                                changed = true;
                            }
                        }
                    }
                    i2++;
                }
            }
        }
        // The task is a raw AsyncTask, so the result is boxed and travels as Object.
        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(Object changed) {
        // Runs on the UI thread. A cancelled task or an unchanged cache skips the refresh, and the
        // cast requires the list adapter to be a BaseAdapter.
        if (!isCancelled() && ((Boolean) changed).booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onCancelled() {
    }
}
