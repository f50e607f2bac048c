/*
 * Runs in the background to bring each playlist entry's cache record in line with the settings and
 * the player's state. It then refreshes the list on the main thread if anything changed.
 * doInBackground walks the owner's playlist in order, writes into the owner's audioCacheService,
 * and returns a Boolean that onPostExecute reads.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask {
	Audio111372 owner;

	// Syncs the cache entries of the playlist with the current playback state;
	// returns whether any entry changed.
	@Override
	protected final Object doInBackground(Object[] params) {
		boolean dataChange = false;
		boolean pauseThis;
		if (owner.playlist == null
				|| owner.audioCacheService == null) {
			// With no playlist or no cache service there is nothing to sync, so the task reports
			// no change.
			dataChange = false;
		} else {
			pauseThis = AppSettings.isCacheEnabled();
			boolean autoCacheNext = AppSettings.isAutoDownloadEnabled();
			int pos;
			int playlistSize;
			AudioItem item;
			String itemId;
			boolean isCurrent;
			CacheItem item2;
			CacheState what;
			if (owner.audioService == null) {
				playlistSize = owner.playlist.size();
				pos = 0;
				dataChange = false;
				while (pos < playlistSize) {
					if (!isCancelled()) {
						item = owner.playlist.getItem(pos);
						if (item != null) {
							itemId = item.getKey();
							// An entry stays marked cached only when caching is enabled and the
							// owner reports it as downloaded; any other cached entry is unmarked.
							if (owner.audioCacheService.contains(itemId)
									&& owner.audioCacheService.getItem(itemId).isCached()
									&& (!pauseThis || !owner.isDownloaded(itemId))) {
								owner.audioCacheService.setCached(itemId, false);
								dataChange = true;
							}
						}
						pos++;
					} else {
						// A cancel stops the walk early, and entries after this point are left as
						// they were.
						break;
					}
				}
			} else {
				boolean keepCurrent = owner.playlist.isSamePlaylist(owner.audioService.getPlaylist());
				// When the service plays a different playlist, the empty item matches no entry, so
				// every PLAYING or STREAMING entry is stopped below.
				AudioItem currentItem = keepCurrent ? owner.audioService.getCurrentItem() : AudioItem.empty();
				playlistSize = owner.playlist.size();
				pos = 0;
				dataChange = false;
				while (pos < playlistSize) {
					if (!isCancelled()) {
						item = owner.playlist.getItem(pos);
						if (item != null) {
							itemId = item.getKey();
							isCurrent = item.isSameItem(currentItem);
							if (owner.audioCacheService.contains(itemId)) {
								item2 = owner.audioCacheService.getItem(itemId);
								if (item2.isCached()) {
									boolean prune;
									if (!pauseThis || !owner.isDownloaded(itemId)) {
										prune = false;
									} else {
										prune = true;
									}
									if (!prune) {
										owner.audioCacheService.setCached(itemId, false);
										dataChange = true;
									}
								}
								what = item2.getState();
								// Example: the service plays entry 2 of this same playlist and
								// entry 1 still says PLAYING; entry 1 becomes STOPPED, and entry 2
								// is set in the block after this one.
								if (!autoCacheNext
										|| what != CacheState.QUEUED) {
									if (what == CacheState.PLAYING
											|| what == CacheState.STREAMING) {
										if (!keepCurrent
												|| !isCurrent) {
											owner.audioCacheService.setStatus(itemId, CacheState.STOPPED);
											dataChange = true;
										}
									}
								} else if (item.isCacheable()) {
									owner.audioCacheService.download(item.getKey(),
											false, false);
								}
							}
							// This runs whether or not the entry has a cache record, and it
							// reports a change even when the state already matched, so a playing
							// or paused current item makes each run return true.
							if (keepCurrent && isCurrent) {
								if (owner.audioService.isPlaying()) {
									if (owner.audioService.isStreaming()) {
										owner.audioCacheService.setStatus(itemId, CacheState.STREAMING);
										dataChange = true;
									} else {
										owner.audioCacheService.setStatus(itemId, CacheState.PLAYING);
										dataChange = true;
									}
								} else if (owner.audioService.isPaused()) {
									owner.audioCacheService.setStatus(itemId, CacheState.PAUSED);
									dataChange = true;
								}
							}
						}
						pos++;
					} else {
						break;
					}
				}
			}
		}
		// The raw AsyncTask carries its result as Object, so the flag is boxed here and unboxed in
		// onPostExecute.
		return new Boolean(dataChange);
	}

	@Override
	protected final void onPostExecute(Object dataChanged) {
		// Runs on the main thread; notifying the adapter makes the list redraw its rows with the
		// new cache states.
		if (!isCancelled() && ((Boolean) dataChanged).booleanValue()) {
			BaseAdapter adapter = (BaseAdapter) owner.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final void onCancelled() {}
}
