/*
 * Background pass for Audio111338 that brings each playlist entry in the cache service in line
 * with the settings and the player, and refreshes the list when it changed something. The audio
 * field has no constructor and must be assigned before execute. When the player service is bound,
 * disallowed cached flags are cleared, queued items are auto-downloaded, stale playing entries are
 * stopped and the current item gets its live status. Otherwise only cached flags are checked.
 * onPostExecute notifies the list adapter on the UI thread.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask9 extends AsyncTask {

    Audio111338 audio;

    @Override
    protected Object doInBackground(Object params[]) {
        boolean changed = false;
        // A missing playlist or cache service ends the pass at once with false, so no adapter
        // refresh follows.
        if (audio.playlist == null || audio.cacheService == null) {
            if (audio.playlist != null) {
                AudioCacheService cacheService = audio.cacheService;
            }
            return new Boolean(false);
        }
        
        // Both settings are sampled once at the start and hold for the whole pass.
        boolean cacheEnabled = AppSettings.isCacheEnabled();
        boolean autoDownload = AppSettings.isAutoDownloadEnabled();

        if (audio.audioService != null) {
            boolean playingFromList = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
            // If the player is on a different playlist, the empty item stands in as current and
            // matches no entry.
            AudioItem current = playingFromList ? audio.audioService.getCurrentItem() : AudioItem.empty();
            int count = audio.playlist.size();
            
            // The loop stops as soon as the task is cancelled; in that case onCancelled runs
            // rather than onPostExecute.
            for (int i = 0; i < count && !isCancelled(); i++) {
                AudioItem item = audio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }
                
                String filename = item.getKey();
                boolean isCurrent = item.isSameItem(current);
                
                if (audio.cacheService.contains(filename)) {
                    CacheItem cached = audio.cacheService.getItem(filename);
                    
                    if (cached.isCached()) {
                        // A cached flag is kept only while caching is enabled and the activity
                        // still says the file is cached.
                        boolean keep = cacheEnabled && audio.isCached(filename);
                        if (!keep) {
                            audio.cacheService.setCached(filename, false);
                            changed = true;
                        }
                    }
                    
                    CacheState state = cached.getState();
                    if (autoDownload && state == CacheState.QUEUED) {
                        // Auto-download applies only to QUEUED, cacheable items and does not count
                        // as a change.
                        if (item.isCacheable()) {
                            audio.cacheService.download(item.getKey(), false, false);
                        }
                    } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                        // Example: a STREAMING entry whose track the player has moved past is set
                        // to STOPPED.
                        if (!playingFromList || !isCurrent) {
                            audio.cacheService.setStatus(filename, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                }
                
                // The current item's status is rewritten on every pass from the player: STREAMING
                // or PLAYING when playing, PAUSED when paused, with changed set to true. If the
                // player is neither playing nor paused, its status is left unchanged.
                if (playingFromList && isCurrent) {
                    if (audio.audioService.isPlaying()) {
                        if (audio.audioService.isStreaming()) {
                            audio.cacheService.setStatus(filename, CacheState.STREAMING);
                        } else {
                            audio.cacheService.setStatus(filename, CacheState.PLAYING);
                        }
                        changed = true;
                    } else if (audio.audioService.isPaused()) {
                        audio.cacheService.setStatus(filename, CacheState.PAUSED);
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
                if (audio.cacheService.contains(filename)) {
                    CacheItem cached = audio.cacheService.getItem(filename);
                    if (cached.isCached()) {
                        boolean keep = cacheEnabled && audio.isCached(filename);
                        if (!keep) {
                            audio.cacheService.setCached(filename, false);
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
