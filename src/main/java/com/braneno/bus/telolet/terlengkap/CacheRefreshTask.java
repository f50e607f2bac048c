/*
 * Brings the audio cache service into line with the activity's playlist on a background thread. It
 * clears cached flags, passes queued entries to download and sets each entry's playback status
 * from what the audio service reports. doInBackground returns a Boolean saying whether anything
 * changed. onPostExecute refreshes the list adapter only in that case, and only if the task was
 * not cancelled. The task reads and writes the activity's playlist, audioCacheService and
 * audioService fields.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {
   Audio111369 activity;
   
   protected final void onCancelled() {
   }

   protected final Object doInBackground(Object... params) {
      boolean changed = false;
      boolean checkQueued = false;
      boolean protectInUse = false;
      // If either the playlist or the cache service is null, the else branch below returns false
      // and nothing is touched.
      if(this.activity.playlist != null && this.activity.audioCacheService != null) {
         // When protectInUse is true, entries for which activity.isCached(path) is true keep their
         // cached flag.
         protectInUse = AppSettings.isCacheEnabled();
         checkQueued = AppSettings.isAutoDownloadEnabled();
         // With no playback service, only cached flags are cleared and no playback statuses are
         // set.
         if(this.activity.audioService == null) {
            int count = this.activity.playlist.size();
            changed = false;

            // The loop stops early when the task is cancelled, and the result gathered so far is
            // still returned.
            for(int i = 0; i < count && !this.isCancelled(); ++i) {
               AudioItem item = this.activity.playlist.getItem(i);
               if(item != null) {
                  String path = item.getKey();
                  // The flag is cleared only if the cache knows the path, the entry is cached, and
                  // either protection is off or activity.isCached(path) is false.
                  if(this.activity.audioCacheService.contains(path) && this.activity.audioCacheService.getItem(path).isCached() && (!protectInUse || !this.activity.isCached(path))) {
                     this.activity.audioCacheService.setCached(path, false);
                     changed = true;
                  }
               }
            }

            return new Boolean(changed);
         }

         boolean playingThisList = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
         // If the service is playing another list, an empty item stands as current, so no entry
         // here counts as current.
         AudioItem current = playingThisList?this.activity.audioService.getCurrentItem():AudioItem.empty();
         int count = this.activity.playlist.size();
         changed = false;

         for(int i = 0; i < count && !this.isCancelled(); ++i) {
            AudioItem item = this.activity.playlist.getItem(i);
            if(item != null) {
               String path = item.getKey();
               boolean isCurrent = item.isSameItem(current);
               if(this.activity.audioCacheService.contains(path)) {
                  CacheItem cacheItem = this.activity.audioCacheService.getItem(path);
                  if(cacheItem.isCached() && (!protectInUse || !this.activity.isCached(path))) {
                     this.activity.audioCacheService.setCached(path, false);
                     changed = true;
                  }

                  CacheState state = cacheItem.getState();
                  // With auto-download on, queued cacheable entries are passed to download. This
                  // branch does not set changed.
                  if(checkQueued && state == CacheState.QUEUED) {
                     if(item.isCacheable()) {
                        this.activity.audioCacheService.download(item.getKey(), false, false);
                     }
                  } else if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!playingThisList || !isCurrent)) {
                     this.activity.audioCacheService.setStatus(path, CacheState.STOPPED);
                     changed = true;
                  }
               }

               // The current item gets STREAMING or PLAYING while playing, or PAUSED when paused.
               // In any other state its status is left as it is.
               if(playingThisList && isCurrent) {
                  if(this.activity.audioService.isPlaying()) {
                     if(this.activity.audioService.isStreaming()) {
                        this.activity.audioCacheService.setStatus(path, CacheState.STREAMING);
                        changed = true;
                     } else {
                        this.activity.audioCacheService.setStatus(path, CacheState.PLAYING);
                        changed = true;
                     }
                  } else if(this.activity.audioService.isPaused()) {
                     this.activity.audioCacheService.setStatus(path, CacheState.PAUSED);
                     changed = true;
                  }
               }
            }
         }

         return new Boolean(changed);
      } else {
         AudioCacheService cacheService;
         if(this.activity.playlist != null) {
            cacheService = this.activity.audioCacheService;
         }

         return new Boolean(changed);
      }
   }

   protected final void onPostExecute(Object result) {
      Boolean changed = (Boolean)result;
      // The adapter is redrawn only when a flag or status actually changed and the task was not
      // cancelled.
      if(!this.isCancelled() && changed.booleanValue()) {
         BaseAdapter listAdapter = (BaseAdapter)this.activity.getListAdapter();
         if(listAdapter != null) {
            listAdapter.notifyDataSetChanged();
         }

      }
   }
}
