/*
 * Checks the cache records of the screen's playlist on a background thread and, if any record
 * changed, refreshes the list adapter on the UI thread. It reads the shared playlist, cacheService
 * and audioService fields of the owning screen, and the Boolean from doInBackground decides what
 * onPostExecute does. When an audio service exists it also starts queued downloads and maps the
 * service's playback state onto the current entry; otherwise it only clears cached flags.
 * isCancelled is checked before each entry.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio111324CacheTask extends AsyncTask {
	Audio111324 audio;

	@Override
	protected final Object doInBackground(Object... params) {
		boolean listChanged = false;
		// With no playlist or no cache service nothing is changed and the result is false.
		if (!(this.audio.playlist == null || this.audio.cacheService == null)) {
			boolean expireOld = AppSettings.isCacheEnabled();
			boolean queueDownloads = AppSettings.isAutoDownloadEnabled();
			if (this.audio.audioService != null) {
				// useCurrent is true only when the service plays this same playlist; when it is
				// false every PLAYING or STREAMING entry gets STOPPED.
				boolean useCurrent = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
				AudioItem current = useCurrent ? this.audio.audioService.getCurrentItem() : AudioItem.empty();
				int count = this.audio.playlist.size();
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = this.audio.playlist.getItem(i);
					if (item != null) {
						String key = item.getKey();
						boolean currentItem = item.isSameItem(current);
						if (this.audio.cacheService.contains(key)) {
							CacheItem cacheItem = this.audio.cacheService.getItem(key);
							if (cacheItem.isCached()) {
								// With expireOld false every cached entry is un-cached; with it
								// true, entries that isItemActive reports as active keep their
								// flag.
								boolean isActive = expireOld ? this.audio.isItemActive(key) : false;
								if (!isActive) {
									this.audio.cacheService.setCached(key, false);
									listChanged = true;
								}
							}
							CacheState status = cacheItem.getState();
							if (queueDownloads && status == CacheState.QUEUED) {
								if (item.isCacheable()) {
									this.audio.cacheService.download(item.getKey(), false, false);
								}
							} else if ((status == CacheState.PLAYING || status == CacheState.STREAMING) && (!useCurrent || !currentItem)) {
								this.audio.cacheService.setStatus(key, CacheState.STOPPED);
								listChanged = true;
							}
						}
						if (useCurrent && currentItem) {
							if (this.audio.audioService.isPlaying()) {
								if (this.audio.audioService.isStreaming()) {
									this.audio.cacheService.setStatus(key, CacheState.STREAMING);
								} else {
									this.audio.cacheService.setStatus(key, CacheState.PLAYING);
								}
								// listChanged is set whenever the current entry is playing, even
								// if its status was already that value, so each pass during
								// playback refreshes the list.
								listChanged = true;
							} else if (this.audio.audioService.isPaused()) {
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
		Boolean result2 = (Boolean) result;
		// Skips the refresh when the task was cancelled or changed nothing.
		if (!isCancelled() && result2.booleanValue()) {
			BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
