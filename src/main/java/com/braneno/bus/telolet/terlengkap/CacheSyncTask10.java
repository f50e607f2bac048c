/*
 * Background pass that brings the cache service's records for the Audio111354 activity's playlist
 * in line with the files on disk and the playback state, then refreshes the list if anything
 * changed. doInBackground walks every playlist item. It clears stale cached marks, starts queued
 * downloads when auto-download is on, and moves play states to match the audio service. It returns
 * whether any record changed. onPostExecute calls notifyDataSetChanged on the list adapter only
 * when an uncancelled run returns true.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask10 extends AsyncTask
{

    /**
     * The constructor does not set this field, so it must be assigned before execute, because both
     * doInBackground and onPostExecute read it.
     */
    Audio111354 activity;

    CacheSyncTask10()
    {
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        boolean flag;
        // Without a playlist or a cache service there is nothing to sync, and the result is false.
        if(activity.playlist != null && activity.cacheService != null)
        {
            boolean flag1 = AppSettings.isCacheEnabled();
            boolean flag2 = AppSettings.isAutoDownloadEnabled();
            if(activity.audioService != null)
            {
                // Play states are tied to an item only when the activity shows the playlist the
                // service is playing; otherwise the empty item is used for comparison.
                boolean flag4 = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                AudioItem audioitem = flag4 ? activity.audioService.getCurrentItem() : AudioItem.empty();
                int l = activity.playlist.size();
                flag = false;
                // isCancelled is checked before every item, so a cancel stops the pass early, and
                // the flag gathered so far is still returned.
                for(int i = 0; i < l && !isCancelled(); i++)
                {
                    AudioItem audioitem1 = activity.playlist.getItem(i);
                    if(audioitem1 != null)
                    {
                        String s1 = audioitem1.getKey();
                        boolean flag5 = AudioItem.isSame(audioitem1, audioitem);
                        if(activity.cacheService.contains(s1))
                        {
                            CacheItem cacheitem = activity.cacheService.getItem(s1);
                            // Entries marked cached lose that mark unless caching is on and the file is still there
                            if(cacheitem.isCached() && !(flag1 && activity.cacheFileExists(s1)))
                            {
                                activity.cacheService.setCached(s1, false);
                                flag = true;
                            }
                            CacheState cachestate = cacheitem.getState();
                            // A queued item starts downloading only on this path, and download
                            // does not set flag, so the list is not refreshed for it.
                            if(flag2 && cachestate == CacheState.QUEUED)
                            {
                                if(audioitem1.isCacheable())
                                    activity.cacheService.download(audioitem1.getKey(), false, false);
                            } else
                            if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag4 || !flag5))
                            {
                                // Example: the service has moved from item 2 to item 3, so item 2,
                                // still marked PLAYING, becomes STOPPED here.
                                activity.cacheService.setStatus(s1, CacheState.STOPPED);
                                flag = true;
                            }
                        }
                        // The current item's status is set even if contains returned false; a
                        // service that is neither playing nor paused leaves it unchanged.
                        if(flag4 && flag5)
                            if(activity.audioService.isPlaying())
                            {
                                if(activity.audioService.isStreaming())
                                {
                                    activity.cacheService.setStatus(s1, CacheState.STREAMING);
                                    flag = true;
                                } else
                                {
                                    activity.cacheService.setStatus(s1, CacheState.PLAYING);
                                    flag = true;
                                }
                            } else
                            if(activity.audioService.isPaused())
                            {
                                activity.cacheService.setStatus(s1, CacheState.PAUSED);
                                flag = true;
                            }
                    }
                }
            } else
            {
                // With no audio service only stale cached marks are cleared, and play states are
                // left as they are.
                int k = activity.playlist.size();
                flag = false;
                for(int i1 = 0; i1 < k && !isCancelled(); i1++)
                {
                    AudioItem audioitem2 = activity.playlist.getItem(i1);
                    if(audioitem2 != null)
                    {
                        String s = audioitem2.getKey();
                        if(activity.cacheService.contains(s) && activity.cacheService.getItem(s).isCached() && !(flag1 && activity.cacheFileExists(s)))
                        {
                            activity.cacheService.setCached(s, false);
                            flag = true;
                        }
                    }
                }
            }
        } else
        {
            flag = false;
        }
        return new Boolean(flag);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1;
        boolean1 = (Boolean)obj;
        if(!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
        return;
    }
}
