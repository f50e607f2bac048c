package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio111392CacheSyncTask extends AsyncTask
{
	Audio111392 audio;
	
	@Override
	protected final Object doInBackground(final Object[] params)
	{
		boolean changed = false;
		if (audio.playlist == null || audio.cacheService == null)
		{
			return new Boolean(changed);
		}
		final boolean autoCache = CacheSettings.isAutoCacheEnabled();
		final boolean prefetch = CacheSettings.isPrefetchEnabled();
		if (audio.audioService != null)
		{
			final boolean isPlaying = audio.playlist.isSameAs(audio.audioService.getPlaylist());
			final AudioItem playItem = (isPlaying ? audio.audioService.getCurrentItem() : AudioItem.empty());
			final int listCount = audio.playlist.size();
			for (int index = 0; index < listCount && !isCancelled(); index++)
			{
				final AudioItem item = audio.playlist.get(index);
				if (item != null)
				{
					final String filename = item.getFilename();
					final boolean playing = item.isSameItem(playItem);
					if (audio.cacheService.contains(filename))
					{
						final CacheItem cache = audio.cacheService.getItem(filename);
						if (cache.isCached() && (!autoCache || !audio.cacheFileExists(filename)))
						{
							audio.cacheService.setCached(filename, false);
							changed = true;
						}
						final CacheState cacheState = cache.getState();
						if (prefetch && cacheState == CacheState.QUEUED)
						{
							if (item.isRemote() && !item.getSource().isAvailable())
							{
								audio.cacheService.startCaching(item.getFilename(), false, false);
							}
						}
						else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
						{
							if (!isPlaying || !playing)
							{
								audio.cacheService.setState(filename, CacheState.STOPPED);
								changed = true;
							}
						}
					}
					if (isPlaying && playing)
					{
						if (audio.audioService.isPlaying())
						{
							if (audio.audioService.isStreaming())
							{
								audio.cacheService.setState(filename, CacheState.STREAMING);
								changed = true;
							}
							else
							{
								audio.cacheService.setState(filename, CacheState.PLAYING);
								changed = true;
							}
						}
						else if (audio.audioService.isPaused())
						{
							audio.cacheService.setState(filename, CacheState.PAUSED);
							changed = true;
						}
					}
				}
			}
		}
		else
		{
			final int listCount = audio.playlist.size();
			for (int index = 0; index < listCount && !isCancelled(); index++)
			{
				final AudioItem item = audio.playlist.get(index);
				if (item != null)
				{
					final String filename = item.getFilename();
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
