package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask4 extends AsyncTask {

    CacheRefreshTask4() {
        activity = null;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        boolean changed = false;
        if(activity.playlist == null || activity.cacheService == null) {
            if(activity.playlist != null) {
                AudioCacheService service = activity.cacheService;
            }
            return new Boolean(changed);
        }
        boolean keepFavoritesCached = AppSettings.keepFavoritesCached();
        boolean autoCache = AppSettings.autoCacheEnabled();
        if(activity.audioService != null) {
            Playlist currentList = activity.audioService.getPlaylist();
            boolean isCurrentPlaylist = activity.playlist.isSameAs(currentList);
            AudioItem currentTrack = isCurrentPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
            int listSize = activity.playlist.size();
            for(int i = 0; i < listSize && !isCancelled(); i++) {
                AudioItem listTrack = activity.playlist.get(i);
                if(listTrack != null) {
                    String id = listTrack.getId();
                    boolean isCurrentTrack = listTrack.isSameTrack(currentTrack);
                    if(activity.cacheService.contains(id)) {
                        CacheItem cacheItem = activity.cacheService.getItem(id);
                        if(cacheItem.isCached()) {
                            boolean isFavorite = keepFavoritesCached && Audio111381.access$3400(activity, id);
                            if(!isFavorite) {
                                activity.cacheService.setCached(id, false);
                                changed = true;
                            }
                        }
                        CacheState state = cacheItem.getState();
                        if(autoCache && state == CacheState.QUEUED) {
                            if(listTrack.isDownloadable() && !listTrack.getDownload().isComplete()) {
                                activity.cacheService.download(listTrack.getId(), false, false);
                            }
                        } else if(state == CacheState.PLAYING || state == CacheState.STREAMING) {
                            if(!isCurrentPlaylist || !isCurrentTrack) {
                                activity.cacheService.setStatus(id, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }
                    if(isCurrentPlaylist && isCurrentTrack) {
                        if(activity.audioService.isPlaying()) {
                            if(activity.audioService.isStreaming()) {
                                activity.cacheService.setStatus(id, CacheState.STREAMING);
                                changed = true;
                            } else {
                                activity.cacheService.setStatus(id, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if(activity.audioService.isPaused()) {
                            activity.cacheService.setStatus(id, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }

        } else {
            int listSize = activity.playlist.size();
            for(int i = 0; i < listSize && !isCancelled(); i++) {
                AudioItem listTrack = activity.playlist.get(i);
                if(listTrack != null) {
                    String id = listTrack.getId();
                    if(activity.cacheService.contains(id)) {
                        CacheItem cacheItem = activity.cacheService.getItem(id);
                        if(cacheItem.isCached()) {
                            boolean isFavorite = keepFavoritesCached && Audio111381.access$3400(activity, id);
                            if(!isFavorite) {
                                activity.cacheService.setCached(id, false);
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
        if(!isCancelled() && result.booleanValue()) {
            BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
            if(listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }

    Audio111381 activity;
}
