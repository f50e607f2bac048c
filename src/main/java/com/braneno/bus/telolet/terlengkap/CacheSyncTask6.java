/*
 * Runs in the background over the playlist items to bring the cache service's per-item state into
 * line with settings and playback, then refreshes the list adapter if anything changed. For each
 * item the cache knows, the cached flag is cleared unless caching is enabled and the activity
 * still reports the key as cached. With an audio service present, queued items may start
 * downloading, stale playing or streaming states become stopped, and the current item gets
 * streaming, playing or paused. The returned Boolean tells onPostExecute whether to notify the
 * adapter.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask6 extends AsyncTask {

	Audio111396 activity;

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean dataChanged;
		boolean isPlaying;
		AudioItem currentItem;
		String key;
		int i;
		int playlistSize;
		if (this.activity.playlist != null && this.activity.cacheService != null) {
			boolean autoCache = AppSettings.isCacheEnabled();
			boolean cacheQueued = AppSettings.isAutoDownloadEnabled();
			if (this.activity.audioService != null) {
				// An item counts as current only if the service is playing this same playlist;
				// otherwise an empty item is used, so no entry matches.
				isPlaying = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
				if (isPlaying) {
					currentItem = this.activity.audioService.getCurrentItem();
				} else {
					currentItem = AudioItem.empty();
				}

				playlistSize = this.activity.playlist.size();
				dataChanged = false;
				i = 0;
				// isCancelled is checked on each pass so a cancelled sync stops early; changes
				// already made are kept.
				while (i < playlistSize && !this.isCancelled()) {
					AudioItem cacheItem = this.activity.playlist.getItem(i);
					if (cacheItem != null) {
						key = cacheItem.getKey();
						boolean isCurrentItem = cacheItem.isSameItem(currentItem);
						if (this.activity.cacheService.contains(key)) {
							CacheItem trackCacheItem = this.activity.cacheService.getItem(key);
							if (trackCacheItem.isCached()) {
								boolean shouldRetainCache = autoCache && this.activity.isCached(key);
								if (!shouldRetainCache) {
									this.activity.cacheService.setCached(key, false);
									dataChanged = true;
								}
							}

							CacheState trackState = trackCacheItem.getState();
							// Example: with auto-download on and state QUEUED, a cacheable item
							// starts downloading; this branch does not set dataChanged.
							if (cacheQueued && trackState == CacheState.QUEUED) {
								if (cacheItem.isCacheable()) {
									this.activity.cacheService.download(cacheItem.getKey(), false, false);
								}
							} else if ((trackState == CacheState.PLAYING || trackState == CacheState.STREAMING)
									&& (!isPlaying || !isCurrentItem)) {
								// A PLAYING or STREAMING state stays only on the item the service
								// is actually playing; any other item is reset to STOPPED.
								this.activity.cacheService.setStatus(key, CacheState.STOPPED);
								dataChanged = true;
							}
						}

						// This runs whether or not the cache already contains the key.
						if (isPlaying && isCurrentItem) {
							if (this.activity.audioService.isPlaying()) {
								if (this.activity.audioService.isStreaming()) {
									this.activity.cacheService.setStatus(key, CacheState.STREAMING);
									dataChanged = true;
								} else {
									this.activity.cacheService.setStatus(key, CacheState.PLAYING);
									dataChanged = true;
								}
							} else if (this.activity.audioService.isPaused()) {
								this.activity.cacheService.setStatus(key, CacheState.PAUSED);
								dataChanged = true;
							}
						}
					}

					++i;
				}
			} else {
				// Without an audio service, only the cached flags are reconciled and statuses are
				// left alone.
				dataChanged = false;
				playlistSize = this.activity.playlist.size();
				i = 0;
				while (i < playlistSize && !this.isCancelled()) {
					AudioItem cacheItem = this.activity.playlist.getItem(i);
					if (cacheItem != null) {
						key = cacheItem.getKey();
						if (this.activity.cacheService.contains(key)) {
							CacheItem trackCacheItem = this.activity.cacheService.getItem(key);
							if (trackCacheItem.isCached()) {
								boolean shouldRetainCache = autoCache && this.activity.isCached(key);
								if (!shouldRetainCache) {
									this.activity.cacheService.setCached(key, false);
									dataChanged = true;
								}
							}
						}
					}

					++i;
				}
			}
		} else {
			if (this.activity.playlist != null) {
				AudioCacheService cacheService = this.activity.cacheService;
			}
			// With no playlist or no cache service, nothing is checked and false is returned.
			dataChanged = false;
		}

		return new Boolean(dataChanged);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean dataChanged = (Boolean) result;
		// The adapter is refreshed only when the task was not cancelled and something changed.
		if (!this.isCancelled() && dataChanged) {
			BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected final void onCancelled() {
	}

}
