/*
 * Reconciles the cache service's per-track records with the files on disk and with what the audio
 * service is playing, off the UI thread. doInBackground walks the owning activity's playlist. It
 * clears cached flags whose caching is off or whose file is missing, starts queued downloads when
 * auto-download is on, and rewrites play states, returning whether any record changed.
 * onPostExecute reads that flag on the UI thread and refreshes the list adapter unless the task
 * was cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio111391CacheSyncTask extends AsyncTask
{
	Audio111391 audio;
	
	@Override
	protected final Object doInBackground(final Object[] params)
	{
		boolean changed = false;
		// Without a playlist or a bound cache service there is nothing to reconcile, so the task
		// reports no change.
		if (audio.playlist == null || audio.cacheService == null)
		{
			return new Boolean(changed);
		}
		final boolean autoCache = AppSettings.isCacheEnabled();
		final boolean prefetch = AppSettings.isAutoDownloadEnabled();
		if (audio.audioService != null)
		{
			// isPlaying holds only when the service is playing this same playlist; otherwise
			// playItem is the empty item, so no entry matches as playing.
			final boolean isPlaying = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
			final AudioItem playItem = (isPlaying ? audio.audioService.getCurrentItem() : AudioItem.empty());
			final int listCount = audio.playlist.size();
			for (int index = 0; index < listCount && !isCancelled(); index++)
			{
				final AudioItem item = audio.playlist.getItem(index);
				if (item != null)
				{
					final String filename = item.getKey();
					final boolean playing = item.isSameItem(playItem);
					if (audio.cacheService.contains(filename))
					{
						final CacheItem cache = audio.cacheService.getItem(filename);
						// A cached flag is dropped when caching is turned off or its file is gone,
						// e.g. cached=true, autoCache=true, file absent gives setCached(false).
						if (cache.isCached() && (!autoCache || !audio.cacheFileExists(filename)))
						{
							audio.cacheService.setCached(filename, false);
							changed = true;
						}
						final CacheState cacheState = cache.getState();
						if (prefetch && cacheState == CacheState.QUEUED)
						{
							if (item.isCacheable())
							{
								audio.cacheService.download(item.getKey(), false, false);
							}
						}
						else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
						{
							// A leftover PLAYING or STREAMING state is reset to STOPPED when this
							// entry is not the service's current item.
							if (!isPlaying || !playing)
							{
								audio.cacheService.setStatus(filename, CacheState.STOPPED);
								changed = true;
							}
						}
					}
					// This runs whether or not the cache service already holds the key, and
					// streaming takes precedence over plain playing.
					if (isPlaying && playing)
					{
						if (audio.audioService.isPlaying())
						{
							if (audio.audioService.isStreaming())
							{
								audio.cacheService.setStatus(filename, CacheState.STREAMING);
								changed = true;
							}
							else
							{
								audio.cacheService.setStatus(filename, CacheState.PLAYING);
								changed = true;
							}
						}
						else if (audio.audioService.isPaused())
						{
							audio.cacheService.setStatus(filename, CacheState.PAUSED);
							changed = true;
						}
					}
				}
			}
		}
		else
		{
			// With no audio service, only the cached-flag check runs and play states are left as
			// they are.
			final int listCount = audio.playlist.size();
			for (int index = 0; index < listCount && !isCancelled(); index++)
			{
				final AudioItem item = audio.playlist.getItem(index);
				if (item != null)
				{
					final String filename = item.getKey();
					if (audio.cacheService.contains(filename))
					{
						final CacheItem cache = audio.cacheService.getItem(filename);
						if (cache.isCached() && (!autoCache || !audio.cacheFileExists(filename)))
						{
							audio.cacheService.setCached(filename, false);
							changed = true;
						}
					}
				}
			}
		}
		return new Boolean(changed);
	}
	
	@Override
	protected final void onCancelled()
	{
	}
	
	@Override
	protected final void onPostExecute(final Object result)
	{
		final boolean changed = ((Boolean)result).booleanValue();
		// A cancelled task leaves the list untouched even if records changed.
		if (!isCancelled() && changed)
		{
			final BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
	}
}
