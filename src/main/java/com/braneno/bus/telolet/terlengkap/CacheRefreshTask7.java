/*
 * Brings each playlist entry's cache state into line with the player on a background thread, then
 * redraws the list on the UI thread if anything changed. A cached entry is uncached unless caching
 * is kept and the track is protected. With a bound service, queued entries may start downloading,
 * stale playing or streaming marks become stopped, and the active entry gets a playing, streaming
 * or paused status.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask7 extends AsyncTask {
  Audio111313 audio;

  @Override
  protected final Object doInBackground(Object[] objects) {
    boolean changed = false;

    // Without a playlist or a cache service nothing is checked, and false is returned.
    if (audio.playlist == null || audio.audioCacheService == null) {
      return new Boolean(changed);
    }

    boolean isKeepCached = AppSettings.isCacheEnabled();
    boolean isDownloadAllowed = AppSettings.isAutoDownloadEnabled();

    if (audio.audioService != null) {
      // When the screen shows a different playlist than the service, no entry counts as active, so
      // every playing or streaming mark on this list is stopped.
      boolean isShowingActive = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
      AudioItem activeItem = (isShowingActive)? audio.audioService.getCurrentItem(): AudioItem.empty();

      int listCount = audio.playlist.size();
      for (int i = 0; i < listCount; i++) {
        // Cancellation is checked before each entry, so a cancelled refresh stops early and still
        // returns the changed flag gathered so far.
        if (isCancelled()) {
          break;
        }

        AudioItem item = audio.playlist.getItem(i);
        if (item == null) {
          continue;
        }

        String key = item.getKey();
        boolean isActiveItem = item.isSameItem(activeItem);

        if (audio.audioCacheService.contains(key)) {
          CacheItem cacheItem = audio.audioCacheService.getItem(key);

          // Cleared cache
          if (cacheItem.isCached()) {
            boolean isProtected = (isKeepCached) && audio.checkProtectedTrack(key);
            if (!isProtected) {
              audio.audioCacheService.setCached(key, false);
              changed = true;
            }
          }

          CacheState state = cacheItem.getState();

          // Can download queued
          if ((isDownloadAllowed) && (state == CacheState.QUEUED)) {
            // A download is requested only for cacheable items when auto download is on; this
            // branch leaves changed unset, so it causes no redraw by itself.
            if (item.isCacheable()) {
              audio.audioCacheService.download(item.getKey(), false, false);
            }
          }
          // Not the active item
          else if ((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) {
            if ((!isShowingActive) || !isActiveItem) {
              audio.audioCacheService.setStatus(key, CacheState.STOPPED);
              changed = true;
            }
          }
        }

        // Active item
        if ((!isShowingActive) || !isActiveItem) {
          continue;
        }

        // Resumed playing
        if (audio.audioService.isPlaying()) {
          // Only the active entry of a matching playlist reaches here; it is marked streaming or
          // playing on every run, and changed is set even if that status was already stored.
          if (audio.audioService.isStreaming()) {
            audio.audioCacheService.setStatus(key, CacheState.STREAMING);
            changed = true;
          } else {
            audio.audioCacheService.setStatus(key, CacheState.PLAYING);
            changed = true;
          }
        }
        // Started pause
        else if (audio.audioService.isPaused()) {
          audio.audioCacheService.setStatus(key, CacheState.PAUSED);
          changed = true;
        }
      }

      // Player not started
    } else {
      // With no service yet, only the uncache rule applies and statuses are left untouched.
      int listCount = audio.playlist.size();

      for (int i = 0; i < listCount; i++) {
        if (isCancelled()) {
          break;
        }

        AudioItem item = audio.playlist.getItem(i);
        if (item == null) {
          continue;
        }

        String key = item.getKey();
        if (audio.audioCacheService.contains(key)) {
          CacheItem cacheItem = audio.audioCacheService.getItem(key);

          // Cleared cache
          if (cacheItem.isCached()) {
            boolean isProtected = (isKeepCached) && audio.checkProtectedTrack(key);
            if (!isProtected) {
              audio.audioCacheService.setCached(key, false);
              changed = true;
            }
          }
        }
      }
    }

    return new Boolean(changed);
  }

  @Override
  protected final void onPostExecute(Object result) {
    Boolean changed = (Boolean) result;
    // A cancelled task skips the redraw; the adapter is cast to BaseAdapter so
    // notifyDataSetChanged can be called.
    if (!isCancelled() && changed) {
      BaseAdapter listAdapter = (BaseAdapter) audio.getListAdapter();
      if (listAdapter != null) {
        listAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  protected final void onCancelled() {
  }
}
