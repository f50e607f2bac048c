/*
 * Background pass that reconciles each playlist item's cache entry with the settings and the
 * player, then refreshes the list if anything changed. The audio field has no constructor and must
 * be set before execute; doInBackground reads the activity's playlist, cache service and player
 * service directly. With a player bound it clears disallowed cached flags, starts queued
 * auto-downloads, stops stale playing entries and stamps the current item's live status. Without a
 * player it only clears cached flags. onPostExecute then notifies the list adapter on the UI
 * thread.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask22 extends AsyncTask {

    Audio111339 audio;

    @Override
    protected Object doInBackground(Object params[]) {
        boolean changed = false;
        // With no playlist or no cache service there is nothing to check, so the result is false
        // and the list is left as it is.
        if (audio.playlist == null || audio.audioCacheService == null) {
            if (audio.playlist != null) {
                AudioCacheService cacheService = audio.audioCacheService;
            }
            return new Boolean(false);
        }
        
        // Settings are read once per pass, so a change made during a pass takes effect on the next
        // run.
        boolean cacheEnabled = AppSettings.isCacheEnabled();
        boolean autoDownload = AppSettings.isAutoDownloadEnabled();

        if (audio.audioService != null) {
            boolean playingFromList = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
            // When the player holds another playlist, current is an empty item, so no entry counts
            // as current.
            AudioItem current = playingFromList ? audio.audioService.getCurrentItem() : AudioItem.empty();
            int count = audio.playlist.size();
            
            // Cancellation is checked for each item, so a cancelled pass stops early, and
            // AsyncTask then calls onCancelled instead of onPostExecute.
            for (int i = 0; i < count && !isCancelled(); i++) {
                AudioItem item = audio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }
                
                String filename = item.getKey();
                boolean isCurrent = item.isSameItem(current);
                
                if (audio.audioCacheService.contains(filename)) {
                    CacheItem cached = audio.audioCacheService.getItem(filename);
                    
                    if (cached.isCached()) {
                        // A cached flag survives only if caching is enabled and the activity still
                        // reports the file as cached; otherwise the flag is cleared.
                        boolean keep = cacheEnabled && audio.isCached(filename);
                        if (!keep) {
                            audio.audioCacheService.setCached(filename, false);
                            changed = true;
                        }
                    }
                    
                    CacheState state = cached.getState();
                    if (autoDownload && state == CacheState.QUEUED) {
                        // Queued downloads start only for cacheable items, and starting one does
                        // not set changed.
                        if (item.isCacheable()) {
                            audio.audioCacheService.download(item.getKey(), false, false);
                        }
                    } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                        // Example: an entry left PLAYING by a track that is no longer current is
                        // set to STOPPED.
                        if (!playingFromList || !isCurrent) {
                            audio.audioCacheService.setStatus(filename, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                }
                
                // The current item is re-stamped on each pass. Playing gives STREAMING or PLAYING
                // and paused gives PAUSED, so changed is true on every pass while it plays or
                // pauses. Any other player state leaves the entry untouched.
                if (playingFromList && isCurrent) {
                    if (audio.audioService.isPlaying()) {
                        if (audio.audioService.isStreaming()) {
                            audio.audioCacheService.setStatus(filename, CacheState.STREAMING);
                        } else {
                            audio.audioCacheService.setStatus(filename, CacheState.PLAYING);
                        }
                        changed = true;
                    } else if (audio.audioService.isPaused()) {
                        audio.audioCacheService.setStatus(filename, CacheState.PAUSED);
                        changed = true;
                    }
                }
            }
        } else {
            // Player not bound, just check cache
            int count = audio.playlist.size();
            for (int i = 0; i < count && !isCancelled(); i++) {
                AudioItem item = audio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }
                
                String filename = item.getKey();
                if (audio.audioCacheService.contains(filename)) {
                    CacheItem cached = audio.audioCacheService.getItem(filename);
                    if (cached.isCached()) {
                        boolean keep = cacheEnabled && audio.isCached(filename);
                        if (!keep) {
                            audio.audioCacheService.setCached(filename, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        return new Boolean(changed);
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
