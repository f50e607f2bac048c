package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Async task that synchronizes cache item states with the current playlist.
 * Runs in the background.
 */
final class PlaylistCacheSyncTaskAlt extends AsyncTask<Void, Integer, Boolean> {
   Audio111315 audio;

   @Override
   protected Boolean doInBackground(final Void... params) {
      boolean hasChanges = false;

      if (audio.playlist != null && audio.audioCacheService != null) {
         final boolean preserveCache = CacheSettings.isPreserveCacheEnabled();
         final boolean queueMode = CacheSettings.isQueueModeEnabled();

         if (audio.audioService != null) {
            // Service available - can determine current playback state
            final boolean playlistMatched = audio.playlist.isSameAs(audio.audioService.getPlaylist());
            AudioItem currentTrack = null;

            if (playlistMatched) {
               currentTrack = audio.audioService.getCurrentItem();
            } else {
               currentTrack = AudioItem.createEmpty();
            }

            final int playlistSize = audio.playlist.size();

            for (int i = 0; i < playlistSize && !isCancelled(); i++) {
               final AudioItem item = audio.playlist.get(i);

               if (item != null) {
                  final String url = item.getUrl();
                  final boolean isCurrent = item.isSameTrack(currentTrack);

                  // Update the cache entry of this track
                  if (audio.audioCacheService.contains(url)) {
                     final CacheItem cacheItem = audio.audioCacheService.getItem(url);

                     // Uncache unless the track is pinned and pinning is enabled
                     if (cacheItem.isCached()) {
                        if ((!preserveCache
                              || !Audio111315.isPinned(audio, url))) {
                           audio.audioCacheService.setCached(url, false);
                           hasChanges = true;
                        }
                     }

                     // Queued items whose file is missing
                     final CacheState state = cacheItem.getState();
                     if (queueMode && state == CacheState.QUEUED) {
                        if (item.isDownloadable() && !item.getLocation().exists()) {
                           audio.audioCacheService.download(item.getUrl(), false, false);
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

            for (int i = 0; i < playlistSize && !isCancelled(); i++) {
               final AudioItem item = audio.playlist.get(i);

               if (item != null) {
                  final String url = item.getUrl();

                  if (audio.audioCacheService.contains(url)) {
                     final CacheItem cacheItem = audio.audioCacheService.getItem(url);

                     if (cacheItem.isCached()) {
                        if ((!preserveCache
                              || !Audio111315.isPinned(audio, url))) {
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
      if (!isCancelled() && hasChanges.booleanValue()) {
         // Refresh list UI to reflect cache state changes
         final BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();

         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }
   }
}
