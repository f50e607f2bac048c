/*
 * Background pass that brings each playlist entry's cache record in line with the current settings
 * and the playback service, then refreshes the list on the UI thread if anything changed.
 * doInBackground walks the owning activity's playlist and does two things: it clears cached flags,
 * and it rewrites the playing, streaming, paused or stopped states. onPostExecute reads the
 * Boolean that doInBackground returns. The audio field must be set before execute, and this thread
 * reads the activity's playlist and services without any lock.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio111376CacheRefreshTask extends AsyncTask {
	Audio111376 audio;

	protected final Object doInBackground(Object params[]) {
		boolean changed = false;

		if (audio.playlist != null && audio.audioCacheService != null) {
			boolean autoCacheOnPlay = AppSettings.isCacheEnabled();
			boolean queueNextOnPlay = AppSettings.isAutoDownloadEnabled();
			boolean serviceConnected = audio.audioService != null;

			if (serviceConnected) {
				boolean hasCurrentInPlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
				// With a different playlist, hasCurrentInPlaylist is false, which on its own keeps
				// every entry out of the current-track branches below.
				AudioItem currentTrack = hasCurrentInPlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
				int count = audio.playlist.size();

				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = audio.playlist.getItem(i);
					if (item == null) {
						continue;
					}
					String id = item.getKey();
					boolean isCurrent = item.isSameItem(currentTrack);

					if (audio.audioCacheService.contains(id)) {
						CacheItem ci = audio.audioCacheService.getItem(id);
						// The cached flag is cleared unless AppSettings.isCacheEnabled() is true
						// and the activity's isCached reports this id; for example, with the
						// setting off, every cached entry is reset.
						if (ci.isCached() && !(autoCacheOnPlay && audio.isCached(id))) {
							audio.audioCacheService.setCached(id, false);
							changed = true;
						}
						CacheState state = ci.getState();
						// A QUEUED entry is downloaded only while the auto-download setting is on;
						// otherwise QUEUED is neither PLAYING nor STREAMING and is left alone.
						if (queueNextOnPlay && state == CacheState.QUEUED) {
							if (item.isCacheable()) {
								audio.audioCacheService.download(item.getKey(), false, false);
							}
						} else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
							// A PLAYING or STREAMING mark on an entry that is not current is reset
							// to STOPPED.
							if (!hasCurrentInPlaylist || !isCurrent) {
								audio.audioCacheService.setStatus(id, CacheState.STOPPED);
								changed = true;
							}
						}
					}

					// This runs after the STOPPED reset, so the current entry ends as STREAMING,
					// PLAYING or PAUSED; changed is set on each write even when the status was
					// already the same.
					if (hasCurrentInPlaylist && isCurrent) {
						if (audio.audioService.isPlaying()) {
							if (audio.audioService.isStreaming()) {
								audio.audioCacheService.setStatus(id, CacheState.STREAMING);
								changed = true;
							} else {
								audio.audioCacheService.setStatus(id, CacheState.PLAYING);
								changed = true;
							}
						} else if (audio.audioService.isPaused()) {
							audio.audioCacheService.setStatus(id, CacheState.PAUSED);
							changed = true;
						}
					}
				}
			} else {
				// Without a bound playback service only the cached flags are reconciled, and play
				// states stay as they are.
				int count = audio.playlist.size();
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = audio.playlist.getItem(i);
					if (item == null) {
						continue;
					}
					String id = item.getKey();
					if (!audio.audioCacheService.contains(id)) {
						continue;
					}
					CacheItem ci = audio.audioCacheService.getItem(id);
					if (ci.isCached() && !(autoCacheOnPlay && audio.isCached(id))) {
						audio.audioCacheService.setCached(id, false);
						changed = true;
					}
				}
			}
		}
		return new Boolean(changed);
	}

	protected final void onPostExecute(Object result) {
		boolean changed = ((Boolean) result).booleanValue();
		// A cancelled task or an unchanged pass skips the list redraw.
		if (isCancelled() || !changed) {
			return;
		}
		BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	protected final void onCancelled() {
	}
}
