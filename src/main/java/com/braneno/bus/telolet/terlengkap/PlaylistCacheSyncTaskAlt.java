/*
 * Runs off the UI thread to reconcile the cache entry of each playlist item, keyed by the item's
 * getKey(), with the settings and the playback service. A cached entry is dropped unless caching
 * is enabled and the activity's isPinned accepts the key. Queued entries can start a download, and
 * playing or streaming marks follow the current track. The boolean result tells onPostExecute
 * whether to refresh the list adapter on the UI thread.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Async task that synchronizes cache item states with the current playlist.
 * Runs in the background.
 */
final class PlaylistCacheSyncTaskAlt extends AsyncTask<Void, Integer, Boolean> {
   /**
    * Must be assigned before execute(), because no constructor sets it and doInBackground reads it
    * straight away.
    */
   Audio111315 audio;

   @Override
   protected Boolean doInBackground(final Void... params) {
      boolean hasChanges = false;

      // If the playlist or the cache service is null the result is false and no refresh happens.
      if (audio.playlist != null && audio.audioCacheService != null) {
         final boolean preserveCache = AppSettings.isCacheEnabled();
         final boolean queueMode = AppSettings.isAutoDownloadEnabled();

         if (audio.audioService != null) {
            // Service available - can determine current playback state
            final boolean playlistMatched = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
            AudioItem currentTrack = null;

            // When the service's playlist differs, the current-track block is skipped and every
            // PLAYING or STREAMING entry is set to STOPPED.
            if (playlistMatched) {
               currentTrack = audio.audioService.getCurrentItem();
            } else {
               currentTrack = AudioItem.empty();
            }

            final int playlistSize = audio.playlist.size();

            // The cancel check ends the loop early, and changes already made are kept.
            for (int i = 0; i < playlistSize && !isCancelled(); i++) {
               final AudioItem item = audio.playlist.getItem(i);

               if (item != null) {
                  final String url = item.getKey();
                  final boolean isCurrent = item.isSameItem(currentTrack);

                  // Update the cache entry of this track
                  if (audio.audioCacheService.contains(url)) {
                     final CacheItem cacheItem = audio.audioCacheService.getItem(url);

                     // Uncache unless the track is pinned and pinning is enabled
                     if (cacheItem.isCached()) {
                        // Example: with caching off, every cached entry is dropped. With caching
                        // on, an entry stays cached only if isPinned accepts its key.
                        if ((!preserveCache
                              || !audio.isPinned(url))) {
                           audio.audioCacheService.setCached(url, false);
                           hasChanges = true;
                        }
                     }

                     // Queued items whose file is missing
                     final CacheState state = cacheItem.getState();
                     // A download request leaves hasChanges unchanged, and QUEUED entries skip the
                     // reset branch.
                     if (queueMode && state == CacheState.QUEUED) {
                        if (item.isCacheable()) {
                           audio.audioCacheService.download(item.getKey(), false, false);
                        }
                     } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                        // Reset playing state if not current track
                        if (!playlistMatched || !isCurrent) {
                           audio.audioCacheService.setStatus(url, CacheState.STOPPED);
                           hasChanges = true;
                        }
                     }
                  }

                  // Update current track state
                  if (playlistMatched && isCurrent) {
                     // This runs whether or not the cache holds the key. hasChanges is set on each
                     // run while the track plays or is paused, which refreshes the list every
                     // time. A current track that is neither playing nor paused keeps its status.
                     if (audio.audioService.isPlaying()) {
                        if (audio.audioService.isStreaming()) {
                           audio.audioCacheService.setStatus(url, CacheState.STREAMING);
                           hasChanges = true;
                        } else {
                           audio.audioCacheService.setStatus(url, CacheState.PLAYING);
                           hasChanges = true;
                        }
                     } else if (audio.audioService.isPaused()) {
                        audio.audioCacheService.setStatus(url, CacheState.PAUSED);
                        hasChanges = true;
                     }
                  }
               }
            }
         } else {
            // Service not available - can only evict non-pinned items
            final int playlistSize = audio.playlist.size();

            // With no playback service, the only work is dropping entries that are not kept.
            for (int i = 0; i < playlistSize && !isCancelled(); i++) {
               final AudioItem item = audio.playlist.getItem(i);

               if (item != null) {
                  final String url = item.getKey();

                  if (audio.audioCacheService.contains(url)) {
                     final CacheItem cacheItem = audio.audioCacheService.getItem(url);

                     if (cacheItem.isCached()) {
                        if ((!preserveCache
                              || !audio.isPinned(url))) {
                           audio.audioCacheService.setCached(url, false);
                           hasChanges = true;
                        }
                     }
                  }
               }
            }
         }
      }

      return new Boolean(hasChanges);
   }

   @Override
   protected void onCancelled() {
   }

   @Override
   protected void onPostExecute(final Boolean hasChanges) {
      // Cancellation usually routes to onCancelled instead, so this is an extra guard. A null
      // adapter means no refresh.
      if (!isCancelled() && hasChanges.booleanValue()) {
         // Refresh list UI to reflect cache state changes
         final BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();

         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }
   }
}
