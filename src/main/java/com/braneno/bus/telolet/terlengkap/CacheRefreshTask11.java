/*
 * Reconciles the cache service's per-item flags and states with the current settings and playback,
 * working through the player's playlist on a background thread. The work only runs when both
 * playlist and cacheService are set. With an audio service present it also updates playing,
 * streaming, paused and stopped states. Without one it only clears cached flags. The Boolean
 * returned says whether anything changed, and onPostExecute reads it on the UI thread to decide
 * whether to redraw the list.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask11 extends AsyncTask
{
	Audio111333 player;
	
	protected final Object doInBackground(Object[] params)
	{
		boolean changed = false;
		if(player.playlist!=null&&player.cacheService!=null)
		{
			boolean cacheEnabled;
			boolean streamingEnabled;
			cacheEnabled = AppSettings.isCacheEnabled();
			streamingEnabled = AppSettings.isAutoDownloadEnabled();
			int count;
			AudioItem currentItem;
			if(player.audioService!=null)
			{
				boolean isCurrentPlaylist;
				String id;
				// When the service is playing a different playlist, the comparison item becomes
				// AudioItem.empty(), and every status update for the current item below also
				// requires isCurrentPlaylist.
				isCurrentPlaylist = player.playlist.isSamePlaylist(player.audioService.getPlaylist());
				if(isCurrentPlaylist)
					currentItem = player.audioService.getCurrentItem();
				else
					currentItem = AudioItem.empty();
				changed = false;
				count = player.playlist.size();
                // isCancelled() is checked before each item, so a cancel stops the loop between
                // items while changes already made stay in the service.
                for(int index=0;index<count&&!isCancelled();index++) {
                    AudioItem audioitem;
                    audioitem = player.playlist.getItem(index);
                    if (audioitem != null) {
                        boolean isCurrentItem;
                        id = audioitem.getKey();
                        isCurrentItem = audioitem.isSameItem(currentItem);
                        if (player.cacheService.contains(id)) {
                            CacheItem cacheitem;
                            CacheState cachestate;
                            cacheitem = player.cacheService.getItem(id);
                            // A cached flag is cleared unless caching is enabled and the player
                            // treats this id as current; for example, with caching off every
                            // cached item is cleared.
                            if (cacheitem.isCached() && !(cacheEnabled && player.isCurrentItem(id))) {
                                player.cacheService.setCached(id, false);
                                changed = true;
                            }
                            cachestate = cacheitem.getState();
                            // With auto-download on, a queued item starts a download only if it is
                            // cacheable. Otherwise an item left PLAYING or STREAMING that is not
                            // the current item of the current playlist is reset to STOPPED.
                            if (streamingEnabled && cachestate == CacheState.QUEUED) {
                                if (audioitem.isCacheable())
                                    player.cacheService.download(audioitem.getKey(), false, false);
                            } else if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!isCurrentPlaylist || !isCurrentItem)) {
                                player.cacheService.setStatus(id, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item takes STREAMING, PLAYING or PAUSED from the service
                        // state; if the service is neither playing nor paused, its state is left
                        // as it is.
                        if (isCurrentPlaylist && isCurrentItem)
                            if (player.audioService.isPlaying()) {
                                if (player.audioService.isStreaming()) {
                                    player.cacheService.setStatus(id, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    player.cacheService.setStatus(id, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (player.audioService.isPaused()) {
                                player.cacheService.setStatus(id, CacheState.PAUSED);
                                changed = true;
                            }
                    }
                }
			}
			else
			{
				// Without a bound audio service, only cached flags are cleared, by the same rule
				// as above.
				int index = 0;
				count = player.playlist.size();
				changed = false;
				while(index < count&&!isCancelled())
				{
					AudioItem audioitem = player.playlist.getItem(index);
					if(audioitem!=null)
					{
						String itemId = audioitem.getKey();
						if(player.cacheService.contains(itemId)
								&&player.cacheService.getItem(itemId).isCached()
								&&!(cacheEnabled&&player.isCurrentItem(itemId)))
						{
							player.cacheService.setCached(itemId, false);
							changed = true;
						}
					}
					index++;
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
	protected final void onPostExecute(Object result)
	{
        // The adapter is redrawn only when the task was not cancelled and at least one flag or
        // state changed.
        boolean changed = ((Boolean)result).booleanValue();
        if(!isCancelled()&&changed)
        {
            BaseAdapter baseadapter = (BaseAdapter)player.getListAdapter();
            if(baseadapter!=null)
                baseadapter.notifyDataSetChanged();
        }
    }

}
