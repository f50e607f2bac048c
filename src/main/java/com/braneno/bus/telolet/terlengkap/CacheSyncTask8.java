package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask8 extends AsyncTask {
   Audio111337 activity;

   @Override
   protected final Object doInBackground(Object[] params) {
      boolean updated = false;
      if(this.activity.playlist != null && this.activity.cacheService != null) {
         boolean cachingEnabled = AppSettings.isCachingEnabled();
         boolean offlineMode = AppSettings.isOfflineMode();
         if(this.activity.audioService != null) {
            boolean currentTrackInPlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
            AudioItem currentItem;
            if(currentTrackInPlaylist) {
               currentItem = this.activity.audioService.getCurrentItem();
            } else {
               currentItem = AudioItem.empty();
            }

            int trackCount = this.activity.playlist.size();
            for(int i = 0; i < trackCount && !this.isCancelled(); ++i) {
               AudioItem item = this.activity.playlist.get(i);
               if(item != null) {
                  String trackId = item.getId();
                  boolean isCurrentTrack = item.isSameTrack(currentItem);
                  if(this.activity.cacheService.contains(trackId)) {
                     CacheItem cacheState = this.activity.cacheService.get(trackId);
                     if(cacheState.isCached() && (!cachingEnabled || !this.activity.isCachedFileAvailable(trackId))) {
                        this.activity.cacheService.setCached(trackId, false);
                        updated = true;
                     }

                     TrackState itemState = cacheState.getState();
                     if(offlineMode && itemState == TrackState.QUEUED) {
                        if(item.isRemote() && !item.getSource().isLocal()) {
                           this.activity.cacheService.setQueued(item.getId(), false, false);
                        }
                     } else if((itemState == TrackState.PLAYING || itemState == TrackState.STREAMING) && (!currentTrackInPlaylist || !isCurrentTrack)) {
                        this.activity.cacheService.setState(trackId, TrackState.STOPPED);
                        updated = true;
                     }
                  }

                  if(currentTrackInPlaylist && isCurrentTrack) {
                     if(this.activity.audioService.isPlaying()) {
                        if(this.activity.audioService.isStreaming()) {
                           this.activity.cacheService.setState(trackId, TrackState.STREAMING);
                           updated = true;
                        } else {
                           this.activity.cacheService.setState(trackId, TrackState.PLAYING);
                           updated = true;
                        }
                     } else if(this.activity.audioService.isPaused()) {
                        this.activity.cacheService.setState(trackId, TrackState.PAUSED);
                        updated = true;
                     }
                  }
               }
            }
         } else {
            int trackCount = this.activity.playlist.size();
            for(int i = 0; i < trackCount && !this.isCancelled(); ++i) {
               AudioItem item = this.activity.playlist.get(i);
               if(item != null) {
                  String trackId = item.getId();
                  if(this.activity.cacheService.contains(trackId)) {
                     CacheItem cacheState = this.activity.cacheService.get(trackId);
                     if(cacheState.isCached() && (!cachingEnabled || !this.activity.isCachedFileAvailable(trackId))) {
                        this.activity.cacheService.setCached(trackId, false);
                        updated = true;
                     }
                  }
               }
            }
         }
      } else if(this.activity.playlist != null) {
         AudioCacheService acs = this.activity.cacheService;
      }

      return new Boolean(updated);
   }

   @Override
   protected final void onPostExecute(Object result) {
      Boolean updated = (Boolean)result;
      if(!this.isCancelled() && updated.booleanValue()) {
         BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
         if(adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }

   }

   @Override
   protected final void onCancelled() {
   }
}
