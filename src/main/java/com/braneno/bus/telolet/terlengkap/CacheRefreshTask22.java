/*
 * Reconciles each playlist item's cache entry with the settings and the bound player on a
 * background thread, then refreshes the list on the UI thread if anything changed. doInBackground
 * walks the activity's playlist and writes through audioCacheService. It returns a Boolean change
 * flag that onPostExecute reads before calling notifyDataSetChanged. The activity field has to be
 * set before execute, since doInBackground reads it without a check, and the scan stops early once
 * the task is cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask22 extends AsyncTask {
  Audio111342 activity;

  // Brings the cache flags and playback states of the playlist items in line with the player
  protected final Object doInBackground(Object[] paramArrayOfParams) {
    // With no playlist or no cache service there is nothing to reconcile, so the task reports no
    // change.
    if ((activity.playlist != null) && (activity.audioCacheService != null)) {
      boolean state_cf_ringtone_enabled = AppSettings.isCacheEnabled();
      boolean state_cf_notification_enabled = AppSettings.isAutoDownloadEnabled();
      boolean changed = false;
      if (activity.audioService != null) {
	boolean state_playlists_same = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
	// When the player holds a different playlist, the empty item is used as the current item, so
	// no entry here matches it.
	AudioItem state_current_item = state_playlists_same ? activity.audioService.getCurrentItem() : AudioItem.empty();
	
	int index;
	int size;
	AudioItem i;
	CacheItem state_current_cache_item;
	boolean state_current_cache_file_cached;
	boolean state_current_item_match;
	String s;
	size = activity.playlist.size();
	
	// isCancelled is checked on each pass, so a cancel ends the scan between items instead of
	// finishing the whole list.
	for (index = 0; (index < size) && (!isCancelled()); index++) {
	  i = activity.playlist.getItem(index);
	  if (i != null) {
	    s = i.getKey();
	    state_current_item_match = i.isSameItem(state_current_item);
	
	    if (activity.audioCacheService.contains(s)) {
	      state_current_cache_item = activity.audioCacheService.getItem(s);
	      state_current_cache_file_cached = state_current_cache_item.isCached();
	      
	      // A cached flag is cleared when caching is off in the settings or when
	      // Audio111342.isCached reports no file for this key.
	      if (state_current_cache_file_cached && ((!state_cf_ringtone_enabled) || (!Audio111342.isCached(activity, s)))) {
		activity.audioCacheService.setCached(s, false);
		changed = true;
	      }
	      
	      CacheState state_current_cache_state = state_current_cache_item.getState();
	      
	      // With auto-download on, a QUEUED entry is handed to download if its item is cacheable.
	      // Otherwise a PLAYING or STREAMING entry that is not the player's current item in the
	      // same playlist is set to STOPPED.
	      if (state_cf_notification_enabled && (state_current_cache_state == CacheState.QUEUED)) {
		if (i.isCacheable()) {
		  activity.audioCacheService.download(i.getKey(), false, false);
		}
	      } else {
		if ((state_current_cache_state == CacheState.PLAYING) || (state_current_cache_state == CacheState.STREAMING)) {
		  if ((!state_playlists_same) || (!state_current_item_match)) {
		    activity.audioCacheService.setStatus(s, CacheState.STOPPED);
		    changed = true;
		  }
		}
	      }
	    }
	    
	    // The player's current item gets STREAMING, PLAYING or PAUSED from the live service state,
	    // even when the key had no cache entry. A stopped player leaves the status as it is.
	    // Because changed is set each time, every run during playback or pause ends in a list
	    // refresh.
	    if (state_playlists_same && state_current_item_match) {
	      if (activity.audioService.isPlaying()) {
		if (activity.audioService.isStreaming()) {
		  activity.audioCacheService.setStatus(s, CacheState.STREAMING);
		  changed = true;
		} else {
		  activity.audioCacheService.setStatus(s, CacheState.PLAYING);
		  changed = true;
		}
	      } else {
		if (activity.audioService.isPaused()) {
		  activity.audioCacheService.setStatus(s, CacheState.PAUSED);
		  changed = true;
		}
	      }
	    }
	  }
	}
      } else {
	// Without a bound player, only the cached flags are checked and the playback states are left
	// alone.
	int size;
	AudioItem i;
	String s;
	boolean state_current_cache_file_cached;
	int index;
	size = activity.playlist.size();
	
	for (index = 0; (index < size) && (!isCancelled()); index++) {
	  i = activity.playlist.getItem(index);
	  if (i != null) {
	    s = i.getKey();
	    if (activity.audioCacheService.contains(s)) {
	      state_current_cache_file_cached = activity.audioCacheService.getItem(s).isCached();
	      if (state_current_cache_file_cached && ((!state_cf_ringtone_enabled) || (!Audio111342.isCached(activity, s)))) {
		activity.audioCacheService.setCached(s, false);
		changed = true;
	      }
	    }
	  }
	}
      }
      return new Boolean(changed);
    }
    return new Boolean(false);
  }

  protected final void onCancelled() {}
  
  protected final void onPostExecute(Object result) {
    Boolean r = (Boolean) result;
    // A cancelled task skips the refresh even when it found changes.
    if (isCancelled()) { return; }
    boolean state_playlist_updates = r.booleanValue();
    if (state_playlist_updates) {
      // The adapter is read from the activity at this point, so the refresh reaches the adapter
      // currently shown; a missing adapter is skipped.
      BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
      if (listAdapter != null) {
	listAdapter.notifyDataSetChanged();
      }
    }
  }
  
}
