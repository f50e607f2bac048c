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
        
        if (audio.playlist == null || audio.audioCacheService == null) {
            if (audio.playlist != null && audio.audioCacheService == null) {
                // Cache service not available
            }
            return new Boolean(changed);
        }

        boolean clean = AppSettings.a();
        boolean doPreload = AppSettings.b();
        boolean playing = audio.audioService != null;
        
        if (playing) {
            boolean sameList = audio.playlist.b(audio.audioService.t());
            AudioItem currentItem = sameList ? audio.audioService.z() : AudioItem.a();
            int sz = audio.playlist.c();
            
            int i = 0;
            while (!isCancelled() && i < sz) {
                AudioItem item = audio.playlist.b(i);
                
                if (item != null) {
                    String cacheId = item.b();
                    boolean isCurrentId = item.a(currentItem);
                    
                    if (!audio.audioCacheService.b(cacheId)) {
                        // Not in cache
                    } else {
                        CacheItem cacheItem = audio.audioCacheService.a(cacheId);
                        
                        if (cacheItem.c()) {
                            if (!clean || !Audio111318.isCacheProtected(audio, cacheId)) {
                                audio.audioCacheService.a(cacheId, false);
                                changed = true;
                            }
                        }
                        
                        CacheState state = cacheItem.b();
                        
                        // Handle pre-loading if enabled
                        if (doPreload && state == CacheState.QUEUED) {
                            boolean shouldLoad = item.l();
                            if (shouldLoad) {
                                SourceState sourceState = item.e();
                                if (!sourceState.b()) {
                                    audio.audioCacheService.a(item.b(), false, false);
                                }
                            }
                        } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                            if (!sameList || !isCurrentId) {
                                audio.audioCacheService.a(cacheId, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }
                    
                    // Update current item state
                    if (sameList && isCurrentId) {
                        if (audio.audioService.B()) {
                            if (audio.audioService.F()) {
                                audio.audioCacheService.a(cacheId, CacheState.STREAMING);
                            } else {
                                audio.audioCacheService.a(cacheId, CacheState.PLAYING);
                            }
                            changed = true;
                        } else if (audio.audioService.C()) {
                            audio.audioCacheService.a(cacheId, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
                ++i;
            }
        } else {
            int sz = audio.playlist.c();
            
            int i = 0;
            while (!isCancelled() && i < sz) {
                AudioItem item = audio.playlist.b(i);
                
                if (item != null) {
                    String cacheId = item.b();
                    if (audio.audioCacheService.b(cacheId) && audio.audioCacheService.a(cacheId).c()
                            && (!clean || !Audio111318.isCacheProtected(audio, cacheId))) {
                        audio.audioCacheService.a(cacheId, false);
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
