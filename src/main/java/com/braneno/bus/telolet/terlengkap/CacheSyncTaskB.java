/*
 * Walks the activity's current playlist on a background thread and reconciles each item's cache
 * entry with what the playback service is doing now and with the cache and auto-download settings.
 * Cached entries that are not in use are marked uncached, and queued entries are sent for download
 * when prefetching is on. Stale PLAYING or STREAMING marks are reset to STOPPED, while the current
 * item gets STREAMING, PLAYING or PAUSED. Every change sets a flag that doInBackground returns as
 * a Boolean, and onPostExecute refreshes the list adapter on the main thread unless the task was
 * cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;

/**
 * Syncs cache state with current activity state on a background thread.
 */
final class CacheSyncTaskB extends AsyncTask
{
    /**
     * Set by the caller instead of a constructor, and it must be set before execute, because
     * doInBackground reads it without a null check.
     */
    Audio111388 activity;

    /** {@inheritDoc} */
    @Override
    protected final void onCancelled()
    {
        // Nothing to clean up
    }

    /**
     * Runs the cache sync on a background thread.
     * @param params Not used.
     * @return Boolean indicating whether the UI needs refreshing.
     */
    @Override
    protected final Object doInBackground(Object[] params)
    {
        boolean uiNeedsRefresh = false;

        // Without a playlist or a cache service there is nothing to reconcile, so the task reports
        // that no refresh is needed.
        if (activity.currentPlaylist == null ||
            activity.audioCacheService == null)
        {
            return new Boolean(uiNeedsRefresh);
        }

        // Settings are read once per run, so every item is judged against the same values.
        boolean keepAudioCache = AppSettings.isCacheEnabled();
        boolean isPrefetchEnabled = AppSettings.isAutoDownloadEnabled();

        if (activity.audioService != null)
        {
            // An item here can be the current track only when the activity shows the same playlist
            // the service is playing; otherwise the comparison is made against AudioItem.empty().
            boolean isPlayingList =
                activity.currentPlaylist.isSamePlaylist(activity.audioService.getPlaylist());
            AudioItem current =
                isPlayingList ?
                activity.audioService.getCurrentItem() :
                AudioItem.empty();
            int count = activity.currentPlaylist.size();

            for (int i = 0; i < count; i++)
            {
                // Cancellation is checked once per item, so cancel stops the loop between items
                // and the flag gathered so far is still returned.
                if (isCancelled()) break;

                AudioItem item = activity.currentPlaylist.getItem(i);

                if (item == null) continue;

                String url = item.getKey();
                boolean isCurrent = item.isSameItem(current);

                if (activity.audioCacheService.contains(url))
                {
                    CacheItem cacheItem =
                        activity.audioCacheService.getItem(url);

                    if (cacheItem.isCached())
                    {
                        // With caching off, the activity is not asked and every cached entry is
                        // cleared; with caching on, only entries the activity reports as not in
                        // use are cleared.
                        boolean isItemInUse = keepAudioCache &&
                            activity.isItemInUse(url);

                        if (!isItemInUse)
                        {
                            activity.audioCacheService.setCached(url, false);
                            uiNeedsRefresh = true;
                        }
                    }

                    CacheState state = cacheItem.getState();

                    // Because of the else-if, a QUEUED entry never reaches the stale-playback
                    // check, even when prefetching is off or the item is not cacheable.
                    if (isPrefetchEnabled && state == CacheState.QUEUED)
                    {
                        if (item.isCacheable())
                        {
                            activity.audioCacheService.download(item.getKey(), false, false);
                        }
                    }
                    else if (state == CacheState.PLAYING ||
                             state == CacheState.STREAMING)
                    {
                        // Example: item 2 is marked PLAYING but the service now plays item 5, so
                        // item 2 is reset to STOPPED; item 5 keeps its mark here and is updated
                        // below.
                        if (!(isPlayingList && isCurrent))
                        {
                            activity.audioCacheService.setStatus(
                                url,
                                CacheState.STOPPED);
                            uiNeedsRefresh = true;
                        }
                    }
                }

                // This check runs even when the cache service has no entry for the url, so the
                // current item's status is set regardless of contains.
                if (isPlayingList && isCurrent)
                {
                    if (activity.audioService.isPlaying())
                    {
                        if (activity.audioService.isStreaming())
                        {
                            activity.audioCacheService.setStatus(
                                url,
                                CacheState.STREAMING);
                            // The flag is set even if the status was already STREAMING, so the
                            // adapter refreshes on every pass while the track plays.
                            uiNeedsRefresh = true;
                        }
                        else
                        {
                            activity.audioCacheService.setStatus(
                                url,
                                CacheState.PLAYING);
                            uiNeedsRefresh = true;
                        }
                    }
                    else if (activity.audioService.isPaused())
                    {
                        // If the service is neither playing nor paused, the current item's status
                        // is left as it is.
                        activity.audioCacheService.setStatus(
                            url,
                            CacheState.PAUSED);
                        uiNeedsRefresh = true;
                    }
                }
            }
        }
        else
        {
            // Without the playback service, only the cached flags are reconciled and no playback
            // status is touched.
            int count = activity.currentPlaylist.size();

            for (int i = 0; i < count; i++)
            {
                if (isCancelled()) break;

                AudioItem item = activity.currentPlaylist.getItem(i);

                if (item == null) continue;

                String url = item.getKey();

                if (activity.audioCacheService.contains(url) &&
                    activity.audioCacheService.getItem(url).isCached())
                {
                    boolean isItemInUse = keepAudioCache &&
                        activity.isItemInUse(url);

                    if (!isItemInUse)
                    {
                        activity.audioCacheService.setCached(url, false);
                        uiNeedsRefresh = true;
                    }
                }
            }
        }

        return new Boolean(uiNeedsRefresh);
    }

    /**
     * Updates the UI on the main thread after cache sync completes.
     * @param result Boolean indicating whether UI refresh is needed.
     */
    @Override
    protected final void onPostExecute(Object result)
    {
        // Both return paths of doInBackground produce a non-null Boolean, so the unboxing below
        // cannot meet null.
        Boolean refresh = (Boolean)result;
        // isCancelled is checked again because the task may have been cancelled after the
        // background work ended.
        if (!isCancelled() && refresh.booleanValue())
        {
            // The cast fails if the list adapter is not a BaseAdapter.
            android.widget.BaseAdapter adapter =
                (android.widget.BaseAdapter)activity.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
