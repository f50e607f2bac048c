/*
 * Runs in the background over the entries of the activity's current playlist, clearing each stale
 * cached flag and rewriting entry states (queued, playing, streaming, paused, stopped) to match
 * the audio player. It reads and writes the cache service owned by the Audio111332 instance in the
 * audio field. It returns a Boolean that records whether any entry was written. On the UI thread,
 * onPostExecute redraws the list adapter only when that flag is true and the task was not
 * cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache entries of the playlist in line with the current playback state.
final class CacheRefreshTaskA extends AsyncTask<Object, Integer, Object> {
    /**
     * Activity whose playlist, player and cache service are read; no constructor sets it, so it
     * must be assigned before execute.
     */
    Audio111332 audio;
    
    @Override
    protected final Object doInBackground(final Object... array) {
        // Set only when a cache entry's flag or state is written, so the list is redrawn only
        // after a real change.
        boolean changed = false;
        // Without both a playlist and a cache service there is nothing to reconcile, and the task
        // reports false.
        if (this.audio.currentPlaylist != null && this.audio.cacheService != null) {
            final boolean keepCache = AppSettings.isCacheEnabled();
            final boolean autoDownload = AppSettings.isAutoDownloadEnabled();
            if (this.audio.audioPlayer != null) {
                // The player may hold another playlist; then no entry of this one may be treated
                // as the current track.
                final boolean samePlaylist = this.audio.currentPlaylist.isSamePlaylist(this.audio.audioPlayer.getPlaylist());
                AudioItem current;
                if (samePlaylist) {
                    current = this.audio.audioPlayer.getCurrentItem();
                }
                else {
                    // The empty item is compared instead; the status step below also requires
                    // samePlaylist, so no entry becomes active here.
                    current = AudioItem.empty();
                }
                // The size is read once, and isCancelled is checked on each pass so a cancel ends
                // the walk early.
                for (int count = this.audio.currentPlaylist.size(), i = 0; i < count && !this.isCancelled(); ++i) {
                    final AudioItem entry = this.audio.currentPlaylist.getItem(i);
                    if (entry != null) {
                        final String path = entry.getUri();
                        final boolean isCurrent = entry.isSameItem(current);
                        if (this.audio.cacheService.contains(path)) {
                            final CacheItem item = this.audio.cacheService.getItem(path);
                            // Example: with keepCache false, every entry flagged cached is
                            // cleared; with keepCache true, it is cleared only if the activity's
                            // isCached(path) returns false.
                            if (item.isCached() && (!keepCache || !this.audio.isCached(path))) {
                                this.audio.cacheService.setCached(path, false);
                                changed = true;
                            }
                            final CacheState state = item.getState();
                            // With auto-download on, a QUEUED entry is sent to download if
                            // cacheable, and the stop check below is then skipped.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (entry.isCacheable()) {
                                    this.audio.cacheService.download(entry.getUri(), false, false);
                                }
                            }
                            else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                // A PLAYING or STREAMING entry that is not the player's current
                                // item is reset to STOPPED.
                                this.audio.cacheService.setStatus(path, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item's state is set from the player even when the cache
                        // service had no entry for its path.
                        if (samePlaylist && isCurrent) {
                            if (this.audio.audioPlayer.isPlaying()) {
                                if (this.audio.audioPlayer.isStreaming()) {
                                    this.audio.cacheService.setStatus(path, CacheState.STREAMING);
                                    changed = true;
                                }
                                else {
                                    this.audio.cacheService.setStatus(path, CacheState.PLAYING);
                                    changed = true;
                                }
                            }
                            else {
                                if (!this.audio.audioPlayer.isPaused()) {
                                    // Neither playing nor paused: the current entry keeps whatever
                                    // state it had.
                                    continue;
                                }
                                this.audio.cacheService.setStatus(path, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            }
            else {
                // With no player, only the cached flags are reconciled and entry states are left
                // alone.
                for (int count = this.audio.currentPlaylist.size(), j = 0; j < count && !this.isCancelled(); ++j) {
                    final AudioItem entry = this.audio.currentPlaylist.getItem(j);
                    if (entry != null) {
                        final String path = entry.getUri();
                        if (this.audio.cacheService.contains(path) && this.audio.cacheService.getItem(path).isCached() && (!keepCache || !this.audio.isCached(path))) {
                            this.audio.cacheService.setCached(path, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        else {
            if (this.audio.currentPlaylist != null) {
                final AudioCacheService service = this.audio.cacheService;
            }
            changed = false;
        }
        return new Boolean(changed);
    }
    
    @Override
    protected final void onCancelled() {
    }
    
    @Override
    protected final void onPostExecute(final Object o) {
        if (!this.isCancelled()) {
            // Unboxes the Boolean returned by doInBackground.
            if ((boolean)o) {
                final BaseAdapter baseAdapter = (BaseAdapter)this.audio.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
