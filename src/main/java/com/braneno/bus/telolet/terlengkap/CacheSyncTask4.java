/*
 * Reconciles cache entries with the playlist and audio service. One background pass walks the
 * owner's playlist and rewrites cache flags and states. It returns a Boolean saying whether
 * anything was written. onPostExecute then redraws the list only if that flag is true and the task
 * was not cancelled. The owner field is shared state that must be set before execute.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Synchronizes the audio cache with the playlist and audio state.
 * <p>
 * Updates PLAYING, PAUSED, STREAMING and STOPPED states in the cache and
 * starts downloads of queued items. Without an audio service only the cached
 * flag is cleared. Runs off the UI thread and notifies the list adapter if
 * anything changed.
 */
final class CacheSyncTask4 extends AsyncTask<Object, Object, Object> {

	/**
	 * No constructor sets this field, so it must be assigned before execute. doInBackground
	 * dereferences it immediately.
	 */
	Audio111382 owner;

	@Override
	protected final Object doInBackground(final Object[] params) {

		boolean updated = false;

		// Without both a playlist and a cache service there is nothing to reconcile. The pass
		// returns false, so no redraw follows.
		if (owner.playlist == null || owner.cacheService == null) {

			if (owner.playlist != null) {
				AudioCacheService cacheService = owner.cacheService;
			}
			return new Boolean(updated);
		}

		// Both settings are read once, so every item in this pass sees the same values.
		final boolean savePlaylists = AppSettings
				.isCacheEnabled();

		final boolean autoDownload = AppSettings
				.isAutoDownloadEnabled();

		if (owner.audioService != null) {

			// The service's current item is only meaningful when it holds the same playlist.
			// Otherwise an empty placeholder item stands in for it.
			final boolean isPlaylistLoaded = owner.playlist.isSamePlaylist(owner.audioService.getPlaylist());

			final AudioItem currentAudioItem = isPlaylistLoaded ? owner.audioService.getCurrentItem()
					: AudioItem.empty();

			final int playlistLength = owner.playlist.size();


			// isCancelled is checked on every iteration, so a cancel ends the pass early. Entries
			// already written stay written.
			for (int i = 0; i < playlistLength && !isCancelled(); i ++) {

				AudioItem audioItem = owner.playlist.getItem(i);

				if (audioItem == null) {
					continue;
				}

				String audioItemID = audioItem.getKey();

				boolean isCurrentAudioItem = audioItem.isSameItem(currentAudioItem);


				if (owner.cacheService.contains(audioItemID)) {

					CacheItem cacheInfo = owner.cacheService.getItem(audioItemID);

					// A cached entry keeps its flag only while caching is enabled and the owner
					// still reports the key cached. Otherwise the flag is cleared.
					if (cacheInfo.isCached()) {

						boolean savePlaylist = savePlaylists
								&& owner.isCached(audioItemID);

						if (!savePlaylist) {

							owner.cacheService.setCached(audioItemID,
									false);

							updated = true;
						}
					}


					CacheState status = cacheInfo.getState();

					// A queued entry starts downloading only when auto-download is on and the item
					// itself is cacheable.
					if (autoDownload && status == CacheState.QUEUED) {

						if (audioItem.isCacheable()) {

							owner.cacheService.download(audioItem
									.getKey(), false, false);
						}
					} else if ((status == CacheState.PLAYING
							|| status == CacheState.STREAMING)
							&& (!isPlaylistLoaded || !isCurrentAudioItem)) {

						owner.cacheService.setStatus(audioItemID,
								CacheState.STOPPED);

						updated = true;
					}
				}


				// This runs after the cache check, so the current item's live state overrides a
				// STOPPED written above. It also runs for items with no cache entry.
				if (isPlaylistLoaded && isCurrentAudioItem) {

					// A playing item gets STREAMING or PLAYING according to the service's
					// streaming flag, and a paused item gets PAUSED. A current item that is
					// neither playing nor paused is left unchanged.
					if (owner.audioService.isPlaying()) {

						if (owner.audioService.isStreaming()) {

							owner.cacheService.setStatus(audioItemID,
									CacheState.STREAMING);

							updated = true;

						} else {

							owner.cacheService.setStatus(audioItemID,
									CacheState.PLAYING);

							updated = true;
						}

					} else if (owner.audioService.isPaused()) {

						owner.cacheService.setStatus(audioItemID,
								CacheState.PAUSED);

						updated = true;
					}
				}
			}

		} else {

			// This is the same walk as above minus all status handling, so status values keep
			// whatever they held.
			final int playlistLength = owner.playlist.size();

			for (int i = 0; i < playlistLength && !isCancelled(); i ++) {

				AudioItem audioItem = owner.playlist.getItem(i);

				if (audioItem == null) {
					continue;
				}

				String audioItemID = audioItem.getKey();

				if (owner.cacheService.contains(audioItemID)) {

					CacheItem cacheInfo = owner.cacheService.getItem(audioItemID);

					if (cacheInfo.isCached()) {

						boolean savePlaylist = savePlaylists
								&& owner.isCached(audioItemID);

						if (!savePlaylist) {

							owner.cacheService.setCached(audioItemID,
									false);

							updated = true;
						}
					}
				}
			}
		}

		return new Boolean(updated);
	}

	@Override
	protected final void onCancelled() {

	}

	@Override
	protected final void onPostExecute(final Object result) {

		// A cancelled task skips the redraw even if entries were already changed in the
		// background.
		boolean updated = ((Boolean) result).booleanValue();

		if (!isCancelled() && updated) {

			BaseAdapter listAdapter = (BaseAdapter)
			owner.getListAdapter();

			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
	}
}
