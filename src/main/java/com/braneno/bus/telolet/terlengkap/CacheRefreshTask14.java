/*
 * Reconciles the cache state of each item with the current playlist and player on a background
 * thread, then refreshes the list adapter if anything changed. doInBackground walks the playlist
 * and clears cached flags that the settings or audio.isCached no longer allow. It also starts
 * queued downloads when auto download is on, and syncs playing, streaming, paused and stopped
 * status with the player service. The audio field must be assigned before execute, because the
 * constructor leaves it null. The Boolean result goes to onPostExecute, which skips the refresh
 * after cancellation.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask14 extends AsyncTask
{
    /**
     * Owning activity, assigned by the caller after construction. It is read on the worker thread
     * in doInBackground and on the UI thread in onPostExecute.
     */
    Audio111348 audio;

    CacheRefreshTask14()
    {
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        boolean changed = false;
        // Without both a playlist and a cache service there is nothing to reconcile, and the task
        // reports no change.
        if(audio.playlist == null || audio.cacheService == null)
        {
            if(audio.playlist != null)
            {
                AudioCacheService audiocacheservice = audio.cacheService;
            }
            changed = false;
        } else
        {
            // Both settings are read once per run, so a change made during a run takes effect on
            // the next refresh.
            boolean keepListEnabled = AppSettings.isCacheEnabled();
            boolean autoDownload = AppSettings.isAutoDownloadEnabled();
            if(audio.audioService != null)
            {
                // The player's current item counts only when the player holds this same playlist.
                // Otherwise each entry is compared against AudioItem.empty().
                boolean playlist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                AudioItem audioitem = playlist ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int i = audio.playlist.size();
                int j = 0;
                boolean flag = false;
                do
                {
                    // A cancelled run stops at the current index and leaves later items untouched.
                    // The changes made so far are still returned.
                    if(j >= i || isCancelled())
                        break;
                    AudioItem audioitem1 = audio.playlist.getItem(j);
                    if(audioitem1 != null)
                    {
                        String itemKey = audioitem1.getKey();
                        boolean flag1 = audioitem1.isSameItem(audioitem);
                        if(audio.cacheService.contains(itemKey))
                        {
                            CacheItem cacheitem = audio.cacheService.getItem(itemKey);
                            boolean isCached = cacheitem.isCached();
                            // A cached flag is cleared when caching is disabled or audio.isCached
                            // rejects the key. With caching on, isCached false clears the flag and
                            // isCached true keeps it.
                            if(isCached && (!keepListEnabled || !audio.isCached(itemKey)))
                            {
                                audio.cacheService.setCached(itemKey, false);
                                flag = true;
                            }
                            CacheState cachestate = cacheitem.getState();
                            // With auto download on, a QUEUED item downloads only if it is
                            // cacheable. Because this is an if/else chain, a PLAYING or STREAMING
                            // entry goes to STOPPED unless it is the current item of the player's
                            // own playlist.
                            if(autoDownload && cachestate == CacheState.QUEUED)
                            {
                                if(audioitem1.isCacheable())
                                    audio.cacheService.download(audioitem1.getKey(), false, false);
                            } else
                            if(cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING)
                            {
                                if(!playlist || !flag1)
                                {
                                    audio.cacheService.setStatus(itemKey, CacheState.STOPPED);
                                    flag = true;
                                }
                            }
                        }
                        // The current item's status then follows the player: STREAMING or PLAYING
                        // while playing, PAUSED while paused, unchanged otherwise. This runs
                        // whether or not the cache service contains the key.
                        if(playlist && flag1)
                            if(audio.audioService.isPlaying())
                            {
                                if(audio.audioService.isStreaming())
                                {
                                    audio.cacheService.setStatus(itemKey, CacheState.STREAMING);
                                    flag = true;
                                } else
                                {
                                    audio.cacheService.setStatus(itemKey, CacheState.PLAYING);
                                    flag = true;
                                }
                            } else
                            if(audio.audioService.isPaused())
                            {
                                audio.cacheService.setStatus(itemKey, CacheState.PAUSED);
                                flag = true;
                            }
                    }
                    j++;
                } while(true);
                changed = flag;
            } else
            {
                // With no player service bound, only the cached flags are reconciled. No status or
                // download changes are made.
                int k = audio.playlist.size();
                int l = 0;
                do
                {
                    if(l >= k || isCancelled())
                        break;
                    AudioItem audioitem2 = audio.playlist.getItem(l);
                    if(audioitem2 != null)
                    {
                        String itemKey2 = audioitem2.getKey();
                        if(audio.cacheService.contains(itemKey2) && audio.cacheService.getItem(itemKey2).isCached() && (!keepListEnabled || !audio.isCached(itemKey2)))
                        {
                            audio.cacheService.setCached(itemKey2, false);
                            changed = true;
                        }
                    }
                    l++;
                } while(true);
            }
        }
        // Boxed because the raw AsyncTask passes its result to onPostExecute as an Object.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean bool = (Boolean)obj;
        // The adapter is notified only if the run was not cancelled and at least one item changed,
        // so an unchanged list is not redrawn.
        if(!isCancelled() && bool.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)audio.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}
