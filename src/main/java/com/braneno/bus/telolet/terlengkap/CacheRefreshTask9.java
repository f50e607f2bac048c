/*
 * Background pass that reconciles the cache service's entries for each item of the activity's
 * playlist with the player state, then refreshes the list on the main thread. doInBackground walks
 * the playlist, clearing cached flags, requesting preloads and rewriting play states, and returns
 * a Boolean that is true if any entry changed. onPostExecute calls notifyDataSetChanged only for a
 * true result from a run that was not cancelled. The audio field has no constructor and must be
 * assigned before execute.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Handles cache refresh operations asynchronously
 */
final class CacheRefreshTask9 extends AsyncTask {
    Audio111318 audio;

    @Override
    protected final Object doInBackground(Object... params) {
        boolean changed = false;
        
        // With no playlist or no cache service there is nothing to reconcile, so the result is
        // false and the list is not refreshed.
        if (audio.playlist == null || audio.cacheService == null) {
            if (audio.playlist != null && audio.cacheService == null) {
                // Cache service not available
            }
            return new Boolean(changed);
        }

        boolean clean = AppSettings.isCacheEnabled();
        boolean doPreload = AppSettings.isAutoDownloadEnabled();
        // Any non-null service, whatever its state, selects the full pass; without one, only the
        // cached flags are reviewed.
        boolean playing = audio.audioService != null;
        
        if (playing) {
            boolean sameList = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
            // isCurrentId is only consulted alongside sameList, because both later checks
            // short-circuit on it, so the AudioItem.empty() placeholder never marks an item from
            // another list as current.
            AudioItem currentItem = sameList ? audio.audioService.getCurrentItem() : AudioItem.empty();
            int sz = audio.playlist.size();
            
            int i = 0;
            // Cancellation is checked before each item, so a cancelled run stops midway and leaves
            // later items untouched.
            while (!isCancelled() && i < sz) {
                AudioItem item = audio.playlist.getItem(i);
                
                if (item != null) {
                    String cacheId = item.getKey();
                    boolean isCurrentId = item.isSameItem(currentItem);
                    
                    if (!audio.cacheService.contains(cacheId)) {
                        // Not in cache
                    } else {
                        CacheItem cacheItem = audio.cacheService.getItem(cacheId);
                        
                        if (cacheItem.isCached()) {
                            // A cached entry loses its flag when caching is disabled, or when
                            // caching is enabled but isCacheProtected returns false; only
                            // protected entries with caching on keep it.
                            if (!clean || !Audio111318.isCacheProtected(audio, cacheId)) {
                                audio.cacheService.setCached(cacheId, false);
                                changed = true;
                            }
                        }
                        
                        CacheState state = cacheItem.getState();
                        
                        // Handle pre-loading if enabled
                        if (doPreload && state == CacheState.QUEUED) {
                            boolean shouldLoad = item.isCacheable();
                            if (shouldLoad) {
                                audio.cacheService.download(item.getKey(), false, false);
                            }
                        } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                            // A leftover PLAYING or STREAMING mark on anything other than the
                            // service's current item of this same list is reset to STOPPED.
                            if (!sameList || !isCurrentId) {
                                audio.cacheService.setStatus(cacheId, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }
                    
                    // Update current item state
                    if (sameList && isCurrentId) {
                        if (audio.audioService.isPlaying()) {
                            if (audio.audioService.isStreaming()) {
                                audio.cacheService.setStatus(cacheId, CacheState.STREAMING);
                            } else {
                                audio.cacheService.setStatus(cacheId, CacheState.PLAYING);
                            }
                            changed = true;
                        } else if (audio.audioService.isPaused()) {
                            audio.cacheService.setStatus(cacheId, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
                ++i;
            }
        } else {
            int sz = audio.playlist.size();
            
            int i = 0;
            while (!isCancelled() && i < sz) {
                AudioItem item = audio.playlist.getItem(i);
                
                if (item != null) {
                    String cacheId = item.getKey();
                    if (audio.cacheService.contains(cacheId) && audio.cacheService.getItem(cacheId).isCached()
                            && (!clean || !Audio111318.isCacheProtected(audio, cacheId))) {
                        audio.cacheService.setCached(cacheId, false);
                        changed = true;
                    }
                }
                ++i;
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
        
        if (!isCancelled() && changed.booleanValue()) {
            ListAdapter adapter = audio.getListAdapter();
            BaseAdapter baseAdapter = (BaseAdapter) adapter;
            
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
