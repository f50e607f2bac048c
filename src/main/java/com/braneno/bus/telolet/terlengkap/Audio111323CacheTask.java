/*
 * Reconciles each playlist entry's cache record with the app settings and the player's state on a
 * background thread, then refreshes the list adapter if anything changed. doInBackground reads the
 * owning screen's shared playlist, cacheService and player fields, and the Boolean it returns
 * drives onPostExecute. With a player present it also starts queued downloads and copies playback
 * state onto the current entry. Without a player it only clears cached flags. Both loops check
 * isCancelled before each entry, so cancelling stops the pass early.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio111323CacheTask extends AsyncTask {
	Audio111323 audio;

	@Override
	protected final Object doInBackground(Object... params) {
		boolean listChanged = false;
		// Without both a playlist and a cache service no entry is touched and the task reports
		// false, so no refresh happens.
		if (!(this.audio.playlist == null || this.audio.cacheService == null)) {
			boolean expireOld = AppSettings.isCacheEnabled();
			boolean queueDownloads = AppSettings.isAutoDownloadEnabled();
			if (this.audio.player != null) {
				// Playback state is applied only when the player is on this same playlist; when it
				// is not, every entry found PLAYING or STREAMING is stopped below.
				boolean useCurrent = this.audio.playlist.isSamePlaylist(this.audio.player.getPlaylist());
				AudioItem current = useCurrent ? this.audio.player.getCurrentItem() : AudioItem.empty();
				int count = this.audio.playlist.size();
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = this.audio.playlist.getItem(i);
					if (item != null) {
						String key = item.getKey();
						boolean currentItem = item.isSameItem(current);
						if (this.audio.cacheService.contains(key)) {
							CacheItem cacheItem = this.audio.cacheService.getItem(key);
							if (cacheItem.isCached()) {
								// With the cache setting off isActive stays false, so every cached
								// entry loses its cached flag; with it on, only entries that
								// isItemActive rejects are cleared.
								boolean isActive = expireOld ? this.audio.isItemActive(key) : false;
								if (!isActive) {
									this.audio.cacheService.setCached(key, false);
									listChanged = true;
								}
							}
							CacheState status = cacheItem.getState();
							// Queued entries are downloaded only when auto-download is on and the
							// item is cacheable; the else branch resets a leftover PLAYING or
							// STREAMING status on any entry that is not the player's current one.
							if (queueDownloads && status == CacheState.QUEUED) {
								if (item.isCacheable()) {
									this.audio.cacheService.download(item.getKey(), false, false);
								}
							} else if ((status == CacheState.PLAYING || status == CacheState.STREAMING) && (!useCurrent || !currentItem)) {
								this.audio.cacheService.setStatus(key, CacheState.STOPPED);
								listChanged = true;
							}
						}
						// The current entry takes STREAMING, PLAYING or PAUSED from the player,
						// and listChanged is set even if the status was already that value, so
						// each pass during playback refreshes the list.
						if (useCurrent && currentItem) {
							if (this.audio.player.isPlaying()) {
								if (this.audio.player.isStreaming()) {
									this.audio.cacheService.setStatus(key, CacheState.STREAMING);
								} else {
									this.audio.cacheService.setStatus(key, CacheState.PLAYING);
								}
								listChanged = true;
							} else if (this.audio.player.isPaused()) {
								this.audio.cacheService.setStatus(key, CacheState.PAUSED);
								listChanged = true;
							}
						}
					}
				}
			} else {
				int count = this.audio.playlist.size();
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = this.audio.playlist.getItem(i);
					if (item != null) {
						String key = item.getKey();
						if (this.audio.cacheService.contains(key)) {
							CacheItem cacheItem = this.audio.cacheService.getItem(key);
							if (cacheItem.isCached()) {
								boolean isActive = expireOld ? this.audio.isItemActive(key) : false;
								if (!isActive) {
									this.audio.cacheService.setCached(key, false);
									listChanged = true;
								}
							}
						}
					}
				}
			}
		} else if (this.audio.playlist != null) {
			AudioCacheService service = this.audio.cacheService;
		}
		return new Boolean(listChanged);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean changed = (Boolean) result;
		// A cancelled task, or a pass that changed nothing, skips notifyDataSetChanged.
		if (!isCancelled() && changed.booleanValue()) {
			BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
