/*
 * Runs in the background over Audio111353's playlist, comparing each track's cache-service entry
 * with the audio service's playback state. Where the two disagree, it resets the cached flag or
 * the status. It returns a Boolean telling whether any entry changed, and onPostExecute uses it on
 * the UI thread to refresh the list adapter. The audio field has to be assigned before execute(),
 * because the constructor leaves it unset.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Syncs the cache entries of the playlist with the current playback state; refreshes the list when anything changed.
final class CacheStateUpdateTask111353 extends AsyncTask {

    /**
     * Assigned by the caller; doInBackground dereferences it without a null check.
     */
    Audio111353 audio;

    CacheStateUpdateTask111353() {
    }

    protected final Object doInBackground(Object[] params) {
        boolean changed = false;
        // Without a playlist or cache service nothing is touched and the result is false.
        if (this.audio.playlist != null && this.audio.cacheService != null) {
            boolean cacheEnabled = AppSettings.isCacheEnabled();
            boolean preloadEnabled = AppSettings.isAutoDownloadEnabled();
            if (this.audio.audioService != null) {
                boolean isCurrentPlaylist = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
                // When the service is playing another playlist, AudioItem.empty() is used as the
                // playing item, so no track matches it.
                AudioItem playingItem = isCurrentPlaylist ? this.audio.audioService.getCurrentItem() : AudioItem.empty();
                int count = this.audio.playlist.size();
                // isCancelled() is checked on each pass, so a cancel ends the loop early; changes
                // already made stay.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.audio.playlist.getItem(i);
                    if (item != null) {
                        String trackId = item.getKey();
                        boolean isPlayingItem = item.isSameItem(playingItem);
                        if (this.audio.cacheService.contains(trackId)) {
                            CacheItem cacheItem = this.audio.cacheService.getItem(trackId);
                            // A cached flag is cleared unless caching is enabled and this track is
                            // currently playing. For example, with caching off, every cached entry
                            // is reset.
                            if (cacheItem.isCached() && !(cacheEnabled && this.audio.isCurrentlyPlaying(trackId))) {
                                this.audio.cacheService.setCached(trackId, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // With auto download on, a QUEUED entry starts a download if its item
                            // is cacheable, and the else branch is then not evaluated.
                            if (preloadEnabled && state == CacheState.QUEUED) {
                                if (item.isCacheable()) {
                                    this.audio.cacheService.download(item.getKey(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !isPlayingItem)) {
                                this.audio.cacheService.setStatus(trackId, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This runs even when the cache service had no entry for the track. If the
                        // service is neither playing nor paused, the status is left alone.
                        if (isCurrentPlaylist && isPlayingItem) {
                            if (this.audio.audioService.isPlaying()) {
                                if (this.audio.audioService.isStreaming()) {
                                    this.audio.cacheService.setStatus(trackId, CacheState.STREAMING);
                                } else {
                                    this.audio.cacheService.setStatus(trackId, CacheState.PLAYING);
                                }
                                // This is set on every run while the track plays, so the adapter
                                // is refreshed each time.
                                changed = true;
                            } else if (this.audio.audioService.isPaused()) {
                                this.audio.cacheService.setStatus(trackId, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without an audio service only the cached-flag rule applies; statuses stay as
                // they are.
                int count = this.audio.playlist.size();
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.audio.playlist.getItem(i);
                    if (item != null) {
                        String trackId = item.getKey();
                        if (this.audio.cacheService.contains(trackId) && this.audio.cacheService.getItem(trackId).isCached() && !(cacheEnabled && this.audio.isCurrentlyPlaying(trackId))) {
                            this.audio.cacheService.setCached(trackId, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        // The result is boxed because this raw AsyncTask returns Object.
        return new Boolean(changed);
    }

    protected final void onPostExecute(Object result) {
        Boolean bool = (Boolean) result;
        // Runs on the UI thread and skips the refresh when the task was cancelled or nothing
        // changed.
        if (!isCancelled() && bool.booleanValue()) {
            // The cast requires the list adapter to be a BaseAdapter.
            BaseAdapter playlistAdapter = (BaseAdapter) this.audio.getListAdapter();
            if (playlistAdapter != null) {
                playlistAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * After a cancel, onPostExecute is not called, so no refresh happens.
     */
    protected final void onCancelled() {
    }
}
