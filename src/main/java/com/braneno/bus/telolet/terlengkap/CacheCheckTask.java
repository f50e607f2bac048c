/*
 * Runs in the background to bring each playlist item's cache record in line with the current
 * settings, the files on disk and playback, then refreshes the list on the UI thread if anything
 * changed. doInBackground walks the playlist and clears stale cached flags. It starts queued
 * downloads when auto-download is on, marks the player's current item as streaming, playing or
 * paused, and resets other items left in those states to stopped. It returns whether any record
 * changed, and onPostExecute uses that to decide whether to call notifyDataSetChanged. The audio
 * field is dereferenced without a check, so it must be set before the task runs.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheCheckTask extends AsyncTask
{
  Audio111351 audio;

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    boolean changed;
    // Without both a playlist and a cache service there is nothing to reconcile, so the task
    // reports no change.
    if ((this.audio.playlist != null) && (this.audio.cacheService != null))
    {
      boolean cachingEnabled = AppSettings.isCacheEnabled();
      boolean queueEnabled = AppSettings.isAutoDownloadEnabled();
      if (this.audio.audioService != null)
      {
        // The player's current item is looked up only when the player holds this same playlist;
        // otherwise every entry is compared against AudioItem.empty().
        boolean samePlaylist = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
        AudioItem currentItem = samePlaylist ? this.audio.audioService.getCurrentItem() : AudioItem.empty();
        int count = this.audio.playlist.size();
        changed = false;
        // The loop stops early once the task is cancelled, so a partial pass returns whatever
        // changed up to that point.
        for (int i = 0; (i < count) && (!isCancelled()); i++)
        {
          AudioItem localAudioItem = this.audio.playlist.getItem(i);
          if (localAudioItem != null)
          {
            String str = localAudioItem.getKey();
            boolean isCurrent = localAudioItem.isSameItem(currentItem);
            if (this.audio.cacheService.contains(str))
            {
              CacheItem localCacheItem = this.audio.cacheService.getItem(str);
              // Drop the cached flag when caching is off or the cached file is gone
              if ((localCacheItem.isCached()) && (!(cachingEnabled && this.audio.isCached(str))))
              {
                this.audio.cacheService.setCached(str, false);
                changed = true;
              }
              CacheState localCacheState = localCacheItem.getState();
              // A queued entry is downloaded only when auto-download is on and the item is
              // cacheable; a queued entry never matches the playing or streaming check below.
              if ((queueEnabled) && (localCacheState == CacheState.QUEUED))
              {
                if (localAudioItem.isCacheable())
                  this.audio.cacheService.download(localAudioItem.getKey(), false, false);
              }
              else if (((localCacheState == CacheState.PLAYING) || (localCacheState == CacheState.STREAMING)) && ((!samePlaylist) || (!isCurrent)))
              {
                // An entry still marked as playing or streaming that is not the player's current
                // item is reset to stopped.
                this.audio.cacheService.setStatus(str, CacheState.STOPPED);
                changed = true;
              }
            }
            // The current item's status follows the player: streaming takes precedence over
            // playing, and paused is set only when not playing, while a player doing neither
            // leaves the status alone. These writes set changed even when the status is unchanged,
            // so the list refreshes on every pass while something plays.
            if ((samePlaylist) && (isCurrent))
            {
              if (this.audio.audioService.isPlaying())
              {
                if (this.audio.audioService.isStreaming())
                {
                  this.audio.cacheService.setStatus(str, CacheState.STREAMING);
                  changed = true;
                }
                else
                {
                  this.audio.cacheService.setStatus(str, CacheState.PLAYING);
                  changed = true;
                }
              }
              else if (this.audio.audioService.isPaused())
              {
                this.audio.cacheService.setStatus(str, CacheState.PAUSED);
                changed = true;
              }
            }
          }
        }
      }
      else
      {
        // With no player bound, only stale cached flags are cleared and statuses are left as they
        // are.
        int count = this.audio.playlist.size();
        changed = false;
        for (int i = 0; (i < count) && (!isCancelled()); i++)
        {
          AudioItem localAudioItem = this.audio.playlist.getItem(i);
          if (localAudioItem != null)
          {
            String str = localAudioItem.getKey();
            if ((this.audio.cacheService.contains(str)) && (this.audio.cacheService.getItem(str).isCached()) && (!(cachingEnabled && this.audio.isCached(str))))
            {
              this.audio.cacheService.setCached(str, false);
              changed = true;
            }
          }
        }
      }
    }
    else
    {
      if (this.audio.playlist != null)
      {
        AudioCacheService localAudioCacheService = this.audio.cacheService;
      }
      changed = false;
    }
    // The Boolean is read back in onPostExecute on the UI thread.
    return new Boolean(changed);
  }

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Boolean localBoolean = (Boolean)paramObject;
    // A cancelled task or a pass with no changes skips the refresh, and a null adapter is also
    // tolerated.
    if ((!isCancelled()) && (localBoolean.booleanValue()))
    {
      BaseAdapter localListAdapter = (BaseAdapter)this.audio.getListAdapter();
      if (localListAdapter != null)
        localListAdapter.notifyDataSetChanged();
    }
  }
}
