/*
 * Walks the activity's playlist on a background thread and brings each track's cache entry in line
 * with the settings and with playback. A cached entry is evicted unless caching is enabled and the
 * activity's isCached accepts its URL. Queued entries may start downloading, and playing or
 * streaming states move to the service's actual current track. doInBackground only reports whether
 * any entry changed, and onPostExecute, on the UI thread, then refreshes the list adapter.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Async task that synchronizes cache item states with the current playlist.
 * Runs in the background.
 */
final class PlaylistCacheSyncTask extends AsyncTask<Void, Integer, Boolean> {
   /**
    * Must be set before execute(): there is no constructor, and doInBackground dereferences it at
    * once.
    */
   Audio111314 audioActivity;

   @Override
   protected Boolean doInBackground(final Void... params) {
      boolean hasChanges = false;

      // With no playlist or no cache service the task does nothing and returns false, so the list
      // is not refreshed.
      if (audioActivity.playlist != null && audioActivity.audioCacheService != null) {
         final boolean preserveCache = AppSettings.isCacheEnabled();
         final boolean queueMode = AppSettings.isAutoDownloadEnabled();

         if (audioActivity.audioService != null) {
            // Service available - can determine current playback state
            final boolean playlistMatched = audioActivity.playlist.isSamePlaylist(audioActivity.audioService.getPlaylist());
            AudioItem currentTrack = null;

            // If the service plays some other playlist, the current-track block below is skipped
            // and every PLAYING or STREAMING entry in this list is reset to STOPPED.
            if (playlistMatched) {
               currentTrack = audioActivity.audioService.getCurrentItem();
            } else {
               currentTrack = AudioItem.empty();
            }

            final int playlistSize = audioActivity.playlist.size();

            // Checking isCancelled on each pass stops the walk early, and entries already changed
            // stay changed.
            for (int i = 0; i < playlistSize && !isCancelled(); i++) {
               final AudioItem item = audioActivity.playlist.getItem(i);

               if (item != null) {
                  final String url = item.getUri();
                  final boolean isCurrent = item.isSameItem(currentTrack);

                  // Update the cache entry of this track
                  if (audioActivity.audioCacheService.contains(url)) {
                     final CacheItem cacheItem = audioActivity.audioCacheService.getItem(url);

                     // Uncache unless the track is pinned and pinning is enabled
                     if (cacheItem.isCached()) {
                        // Example: with caching disabled, every cached entry is evicted. With
                        // caching enabled, only entries whose URL the activity's isCached rejects
                        // are evicted.
                        if ((!preserveCache
                              || !audioActivity.isCached(url))) {
                           audioActivity.audioCacheService.setCached(url, false);
                           hasChanges = true;
                        }
                     }

                     // Queued items whose file is missing
                     final CacheState state = cacheItem.getState();
                     // Starting a download does not set hasChanges, and a QUEUED entry never
                     // reaches the reset branch below.
                     if (queueMode && state == CacheState.QUEUED) {
                        if (item.isCacheable()) {
                           audioActivity.audioCacheService.download(item.getUri(), false, false);
                        }
                     } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                        // Reset playing state if not current track
                        if (!playlistMatched || !isCurrent) {
                           audioActivity.audioCacheService.setStatus(url, CacheState.STOPPED);
                           hasChanges = true;
                        }
                     }
                  }

                  // Update current track state
                  if (playlistMatched && isCurrent) {
                     // This runs even when the cache has no entry for the URL. It sets hasChanges
                     // on every pass while the track plays or is paused, so the list refreshes on
                     // each run. A current track that is neither playing nor paused keeps its
                     // status.
                     if (audioActivity.audioService.isPlaying()) {
                        if (audioActivity.audioService.isStreaming()) {
                           audioActivity.audioCacheService.setStatus(url, CacheState.STREAMING);
                           hasChanges = true;
                        } else {
                           audioActivity.audioCacheService.setStatus(url, CacheState.PLAYING);
                           hasChanges = true;
                        }
                     } else if (audioActivity.audioService.isPaused()) {
                        audioActivity.audioCacheService.setStatus(url, CacheState.PAUSED);
                        hasChanges = true;
                     }
                  }
               }
            }
         } else {
            // Service not available - can only evict non-pinned items
            final int playlistSize = audioActivity.playlist.size();

            // Without the playback service only eviction runs; statuses and downloads are left
            // alone.
            for (int i = 0; i < playlistSize && !isCancelled(); i++) {
               final AudioItem item = audioActivity.playlist.getItem(i);

               if (item != null) {
                  final String url = item.getUri();

                  if (audioActivity.audioCacheService.contains(url)) {
                     final CacheItem cacheItem = audioActivity.audioCacheService.getItem(url);

                     if (cacheItem.isCached()) {
                        if ((!preserveCache
                              || !audioActivity.isCached(url))) {
                           audioActivity.audioCacheService.setCached(url, false);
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
      // A cancelled task normally gets onCancelled instead of this call, so the check is a second
      // guard. A null adapter is skipped.
      if (!isCancelled() && hasChanges.booleanValue()) {
         // Refresh list UI to reflect cache state changes
         final BaseAdapter adapter = (BaseAdapter) audioActivity.getListAdapter();

         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }
   }
}
