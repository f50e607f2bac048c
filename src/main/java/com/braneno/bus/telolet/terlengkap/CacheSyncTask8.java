/*
 * Reconciles the cache service's per-track records with the activity's playlist in the background,
 * then refreshes the list if anything changed. For each playlist item the service knows, it clears
 * the cached mark when caching is off or the file is gone. With a player present it also starts
 * queued downloads in auto-download mode, resets stale playing or streaming states, and sets the
 * current track's state from the player. The boolean result says whether any record was changed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask8 extends AsyncTask {
   /**
    * Must be assigned before execute, because both callbacks dereference it without a null check.
    */
   Audio111337 activity;

   @Override
   protected final Object doInBackground(Object[] params) {
      // Turns true on any change to a service record and decides whether onPostExecute refreshes
      // the adapter.
      boolean updated = false;
      if(this.activity.playlist != null && this.activity.cacheService != null) {
         boolean cachingEnabled = AppSettings.isCacheEnabled();
         boolean offlineMode = AppSettings.isAutoDownloadEnabled();
         if(this.activity.player != null) {
            // When the player holds another playlist, the lookup of the player's current item is
            // skipped, and the later checks gate on this flag anyway.
            boolean currentTrackInPlaylist = this.activity.playlist.isSamePlaylist(this.activity.player.getPlaylist());
            AudioItem currentItem;
            if(currentTrackInPlaylist) {
               currentItem = this.activity.player.getCurrentItem();
            } else {
               currentItem = AudioItem.empty();
            }

            int trackCount = this.activity.playlist.size();
            // The loop stops early once the task is cancelled, leaving later entries unreconciled
            // for this run.
            for(int i = 0; i < trackCount && !this.isCancelled(); ++i) {
               AudioItem item = this.activity.playlist.getItem(i);
               if(item != null) {
                  String trackId = item.getKey();
                  boolean isCurrentTrack = item.isSameItem(currentItem);
                  if(this.activity.cacheService.contains(trackId)) {
                     CacheItem cacheState = this.activity.cacheService.getItem(trackId);
                     // A cached mark is dropped when caching is disabled or the cached file is no
                     // longer available; with caching on and the file present, the mark stays.
                     if(cacheState.isCached() && (!cachingEnabled || !this.activity.isCachedFileAvailable(trackId))) {
                        this.activity.cacheService.setCached(trackId, false);
                        updated = true;
                     }

                     CacheState itemState = cacheState.getState();
                     // Queued items start downloading only in auto-download mode and only when
                     // cacheable; this download does not set updated.
                     if(offlineMode && itemState == CacheState.QUEUED) {
                        if(item.isCacheable()) {
                           this.activity.cacheService.download(item.getKey(), false, false);
                        }
                     } else if((itemState == CacheState.PLAYING || itemState == CacheState.STREAMING) && (!currentTrackInPlaylist || !isCurrentTrack)) {
                        this.activity.cacheService.setStatus(trackId, CacheState.STOPPED);
                        updated = true;
                     }
                  }

                  // Sets the current track's state from the player: streaming or playing while it
                  // plays, paused while paused, otherwise unchanged. This runs even when the
                  // service had no record for the key.
                  if(currentTrackInPlaylist && isCurrentTrack) {
                     if(this.activity.player.isPlaying()) {
                        if(this.activity.player.isStreaming()) {
                           this.activity.cacheService.setStatus(trackId, CacheState.STREAMING);
                           updated = true;
                        } else {
                           this.activity.cacheService.setStatus(trackId, CacheState.PLAYING);
                           updated = true;
                        }
                     } else if(this.activity.player.isPaused()) {
                        this.activity.cacheService.setStatus(trackId, CacheState.PAUSED);
                        updated = true;
                     }
                  }
               }
            }
         } else {
            // Without a player, only the cached-mark check runs and playback states are left
            // untouched.
            int trackCount = this.activity.playlist.size();
            for(int i = 0; i < trackCount && !this.isCancelled(); ++i) {
               AudioItem item = this.activity.playlist.getItem(i);
               if(item != null) {
                  String trackId = item.getKey();
                  if(this.activity.cacheService.contains(trackId)) {
                     CacheItem cacheState = this.activity.cacheService.getItem(trackId);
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

      // Boxed so that onPostExecute can cast the result back to Boolean.
      return new Boolean(updated);
   }

   @Override
   protected final void onPostExecute(Object result) {
      Boolean updated = (Boolean)result;
      // Skips the refresh after cancellation or when nothing changed; a missing adapter also ends
      // it quietly.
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
