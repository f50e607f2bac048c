/*
 * Background pass that matches the cache service's per-item records against the playlist and the
 * bound playback service, then redraws the list if anything changed. doInBackground walks the
 * playlist, clears cached marks that no longer hold, starts queued downloads, and sets each
 * record's state from what the service is doing. Its Boolean result tells onPostExecute whether to
 * notify the adapter. The activity field is read without a null check, so it must be set before
 * execute.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask6 extends AsyncTask
{
  Audio111306 activity;
  @Override
  protected final void onCancelled() {}

  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean changed = false;

    // Without a playlist or a cache service there is nothing to match, so the task reports no
    // change.
    if ((activity.playlist == null) || (activity.cacheService == null))
    {
      if (activity.playlist != null) {
        AudioCacheService cache = activity.cacheService;
      }
      return Boolean.valueOf(changed);
    }
    boolean infiniteMode = AppSettings.isCacheEnabled();
    boolean autoCache = AppSettings.isAutoDownloadEnabled();
    if (activity.audioService != null)
    {
      boolean serviceMatches = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
      AudioItem serviceItem = serviceMatches ? activity.audioService.getCurrentItem() : AudioItem.empty();
      int size = activity.playlist.size();
      // Checking isCancelled on each step lets cancel() stop the walk early; a partial pass still
      // returns whatever it changed so far.
      for (int i = 0; (i < size) && (!isCancelled()); i++)
      {
        AudioItem item = activity.playlist.getItem(i);
        if (item == null) continue;
        String html = item.getKey();
        boolean itemActive = item.isSameItem(serviceItem);

        if (activity.cacheService.contains(html))
        {
          CacheItem item2 = activity.cacheService.getItem(html);
          // A record keeps its cached mark only when caching is enabled and the activity still
          // reports the key as cached; otherwise the mark is cleared.
          if ((item2.isCached()) && ((!infiniteMode) || (!activity.isCached(html)))) {
            activity.cacheService.setCached(html, false);
            changed = true;
          }

          CacheState cacheState = item2.getState();
          if ((autoCache) && (cacheState == CacheState.QUEUED))
          {

            if (item.isCacheable())
              activity.cacheService.download(item.getKey(), false, false);
          }
          else if (((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING)) && ((!serviceMatches) || (!itemActive)))
          {
            // A PLAYING or STREAMING record is stale when the service plays another playlist or
            // another item, so it is reset to STOPPED.
            activity.cacheService.setStatus(html, CacheState.STOPPED);
            changed = true;
          }
        }

        // Only the service's current item in this same playlist takes its state from the live
        // player: STREAMING or PLAYING while playing, PAUSED when paused, and a stopped player
        // leaves the record unchanged.
        if (serviceMatches)
        {
          if (itemActive)
          {
            if (activity.audioService.isPlaying()) {
              if (activity.audioService.isStreaming()) {
                activity.cacheService.setStatus(html, CacheState.STREAMING);
              } else {
                activity.cacheService.setStatus(html, CacheState.PLAYING);
              }
              changed = true;
            }
            else if (activity.audioService.isPaused())
            {
              activity.cacheService.setStatus(html, CacheState.PAUSED);
              changed = true;
            }
          }
        }
      }
    }
    else
    {
      // With no bound service, only the cached marks are checked; playback states are left as they
      // are.
      int size = activity.playlist.size();
      for (int i = 0; (i < size) && (!isCancelled()); i++)
      {
        AudioItem item = activity.playlist.getItem(i);
        if (item == null) continue;
        String html = item.getKey();
        if (activity.cacheService.contains(html))
        {
          CacheItem item2 = activity.cacheService.getItem(html);
          if ((item2.isCached()) && ((!infiniteMode) || (!activity.isCached(html)))) {
            activity.cacheService.setCached(html, false);
            changed = true;
          }
        }
      }
    }

    return Boolean.valueOf(changed);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    boolean changed = ((Boolean)result).booleanValue();
    // A cancelled task or a pass with no changes skips the refresh, so the list is redrawn only
    // when a record changed.
    if ((!isCancelled()) && (changed))
    {
      BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
      if (adapter != null)
        adapter.notifyDataSetChanged();
    }
  }
}
