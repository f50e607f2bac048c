package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTaskA extends AsyncTask {
    Audio111394 activity;

    @Override
    protected final Object doInBackground(final Object[] noparams) {

        boolean listNeedsUpdating = false;

        if (activity.playlist != null && activity.audioCacheService != null) {

            // Get flag to determine if tracks are cached automatically
            final boolean cacheAutomatically = AppSettings.isCacheEnabled();
            final boolean queueAutomatically = AppSettings.isAutoDownloadEnabled();

            // If AudioService is not running, just cleanup the current list
            if (activity.audioService != null) {
                // Is the current list the one being played?
                final boolean trackInListIsPlaying = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());

                // Get the current item if the same list is being played
                final AudioItem playingItem = (trackInListIsPlaying ? activity.audioService.getCurrentItem()
                        : AudioItem.empty());

                // Set cache state for each item in the current playlist
                final int max = activity.playlist.size();

                for (int i = 0; i < max && isCancelled() == false; i++) {
                    final AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        final String cacheKey = item.getKey();
                        final boolean playingTrack = item.isSameItem(playingItem);

                        // Update only cached items
                        if (activity.audioCacheService.contains(cacheKey)) {
                            final CacheItem cacheItem = activity.audioCacheService
                                    .getItem(cacheKey);

                            if (cacheItem.isCached()) {

                                // Remove from the cache unless automatic caching keeps the track
                                if (!cacheAutomatically || !activity.shouldCacheTrack(cacheKey)) {
                                    activity.audioCacheService.setCached(cacheKey, false);
                                    listNeedsUpdating = true;
                                }
                            }

                            final CacheState cacheState = cacheItem.getState();
                            if (queueAutomatically && cacheState == CacheState.QUEUED) {
                                // Start caching a queued track that is not complete yet
                                if (item.isCacheable()) {
                                    activity.audioCacheService
                                            .download(item.getKey(), false, false);
                                }
                            } else if (cacheState == CacheState.PLAYING
                                    || cacheState == CacheState.STREAMING) {
                                // Item is marked as playing or streaming but is not the
                                // current item anymore
                                if (!trackInListIsPlaying || !playingTrack) {
                                    activity.audioCacheService.setStatus(
                                            cacheKey,
                                            CacheState.STOPPED);
                                    listNeedsUpdating = true;
                                }
                            }
                        }

                        // Is this item currently playing or streaming?
                        if (trackInListIsPlaying && playingTrack) {

                            // Is it playing or streaming?
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setStatus(
                                            cacheKey,
                                            CacheState.STREAMING);
                                    listNeedsUpdating = true;
                                } else {
                                    activity.audioCacheService.setStatus(
                                            cacheKey,
                                            CacheState.PLAYING);
                                    listNeedsUpdating = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setStatus(
                                        cacheKey,
                                        CacheState.PAUSED);
                                listNeedsUpdating = true;
                            }
                        }
                    }

                }

            } else {
                // Set cache state for each item in the current playlist
                final int max = activity.playlist.size();
                for (int i = 0; i < max && !isCancelled(); i++) {
                    final AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        final String cacheKey = item.getKey();

                        // Update only cached items
                        if (activity.audioCacheService.contains(cacheKey)) {
                            final CacheItem cacheItem = activity.audioCacheService
                                    .getItem(cacheKey);

                            if (cacheItem.isCached()) {

                                // Remove from the cache unless automatic caching keeps the track
                                if (!cacheAutomatically || !activity.shouldCacheTrack(cacheKey)) {
                                    activity.audioCacheService.setCached(cacheKey, false);
                                    listNeedsUpdating = true;
                                }
                            }
                        }
                    }
                }
            }

        } else if (activity.playlist != null && activity.audioCacheService == null) {
            // Nothing to sync
        } else if (activity.audioCacheService != null && activity.playlist == null) {
            // Nothing to sync
        }

        return new Boolean(listNeedsUpdating);
    }

    @Override
    protected final void onPostExecute(final Object param) {
        if (!isCancelled()) {
            final Boolean listNeedsUpdating = (Boolean) param;
            if (listNeedsUpdating) {
                // Refresh list
                final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onCancelled() {
    }
}
