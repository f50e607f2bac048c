/*
 * Walks the Audio111393 playlist in the background and updates each entry's record in
 * cacheService, then refreshes the list adapter if anything changed. Cached flags are cleared
 * unless the settings keep them, queued entries may be sent to download, and the entry the bound
 * audioService is on becomes streaming, playing or paused while stale playing entries become
 * stopped. Without an audioService only the cached-flag pass runs. The audio field must be set
 * before execute, since nothing here assigns it.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask5 extends AsyncTask {
	
	Audio111393 audio;

	// Brings the cache states of the playlist entries in line with the player; true if any changed
	@Override
	protected final Object doInBackground(Object[] args) {
		boolean dirty = false;
		// With no playlist or no cache service the task returns false and the adapter is left
		// alone.
		if (audio.playlist != null && audio.cacheService != null) {
			boolean preventDelete = AppSettings.isCacheEnabled();
			boolean autoDownload = AppSettings.isAutoDownloadEnabled();
			if (audio.audioService != null) {
				// pl is true only when the player is on this same playlist; otherwise the empty
				// item is what entries are compared against.
				boolean pl = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
				AudioItem audioPLItem = pl ?
						audio.audioService.getCurrentItem() : AudioItem.empty();
				int plCount = audio.playlist.size();
				int i = 0;
				// isCancelled() is checked for each entry, so a cancelled task stops early and
				// changes already made stay in place.
				while (i < plCount && !isCancelled()) {
					AudioItem plItem = audio.playlist.getItem(i);
					if (plItem != null) {
						String path = plItem.getKey();
						boolean isPlaying = plItem.isSameItem(audioPLItem);
						if (audio.cacheService.contains(path)) {
							CacheItem cacheItem = audio.cacheService.getItem(path);
							// The cached flag is cleared unless cache keeping is on and
							// audio.isCached(path) confirms it; with the cache setting off, every
							// cached entry is cleared.
							if (cacheItem.isCached() && !(preventDelete &&
								audio.isCached(path))) {
								audio.cacheService.setCached(path, false);
								dirty = true;
							}
							CacheState cache = cacheItem.getState();
							// QUEUED entries go to download only when auto download is on and the
							// item is cacheable; PLAYING or STREAMING entries not currently
							// playing become STOPPED.
							if (autoDownload && cache ==
									CacheState.QUEUED) {
								if (plItem.isCacheable())
									audio.cacheService.download(plItem.getKey(), false, false);
							} else if (cache ==
									CacheState.PLAYING || cache ==
									CacheState.STREAMING) {
								if (!pl || !isPlaying) {
									audio.cacheService.setStatus(path,
											CacheState.STOPPED);
									dirty = true;
								}
							}
						}
						// This runs even when cacheService had no entry for path; a current item
						// that is neither playing nor paused keeps its state.
						if (pl && isPlaying) {
							if (audio.audioService.isPlaying()) {
								if (audio.audioService.isStreaming()) {
									audio.cacheService.setStatus(path,
											CacheState.STREAMING);
									dirty = true;
								} else {
									audio.cacheService.setStatus(path,
											CacheState.PLAYING);
									dirty = true;
								}
							} else if (audio.audioService.isPaused()) {
								audio.cacheService.setStatus(path,
										CacheState.PAUSED);
								dirty = true;
							}
						}
					}
					i++;
				}
			} else {
				int plCount = audio.playlist.size();
				int i = 0;
				while (i < plCount && !isCancelled()) {
					AudioItem plItem = audio.playlist.getItem(i);
					if (plItem != null) {
						String itemPath = plItem.getKey();
						if (audio.cacheService.contains(itemPath)) {
							CacheItem cacheItem = audio.cacheService.getItem(itemPath);
							if (cacheItem.isCached()) {
								if (!(preventDelete && audio.isCached(itemPath))) {
									audio.cacheService.setCached(itemPath, false);
									dirty = true;
								}
							}
						}
					}
					i++;
				}
			}
		}
		return new Boolean(dirty);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		boolean dirty = ((Boolean) result).booleanValue();
		// The adapter is left alone if the task was cancelled after the background work or nothing
		// changed.
		if (!isCancelled() && dirty) {
			BaseAdapter adapter = (BaseAdapter)
					audio.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
}
