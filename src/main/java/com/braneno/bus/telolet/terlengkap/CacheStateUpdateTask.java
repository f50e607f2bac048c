/*
 * Reconciles the cache records of Audio111378's playlist with the settings and player state, off
 * the UI thread. doInBackground clears cached flags that are no longer backed, starts queued
 * downloads and resets stale playing or streaming states. It also sets the current item's status.
 * It returns true only when a cached flag or status was written, and onPostExecute then notifies
 * the adapter.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateUpdateTask extends AsyncTask {
    
    /**
     * Read without a null check, so it has to be set before the task runs.
     */
    Audio111378 activity;
    
    @Override
    protected final Object doInBackground(Object... params) {
    	if (activity.playlist != null && activity.cacheService != null) {
    		boolean updated = false;
    		boolean isKeptCacheEnabled = AppSettings.isCacheEnabled();
    		boolean isCleanupEnabled = AppSettings.isAutoDownloadEnabled();
	        if (activity.audioService != null) {
	        	Playlist playlist = activity.audioService.getPlaylist();
	        	boolean isSamePlaylist = activity.playlist.isSamePlaylist(playlist);
	        	// When the service is on another playlist, AudioItem.empty() is compared instead,
	        	// so no item here matches as current.
	        	AudioItem currentItem = isSamePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
	            for (int index = 0, nItems = activity.playlist.size(); index < nItems && !isCancelled(); index++) {
	                AudioItem item = activity.playlist.getItem(index);
	                if (item != null) {
	                	String key = item.getKey();
	                	boolean isCurrentItem = item.isSameItem(currentItem);
	                	if (activity.cacheService.contains(key)) {
	                		CacheItem cacheItem = activity.cacheService.getItem(key);
	                		// The cached flag is cleared when keeping cache is off, or when the
	                		// activity no longer reports the key as cached. For example, with the
	                		// setting on and isCached false, it is cleared.
	                		if (cacheItem.isCached() && (!isKeptCacheEnabled || !activity.isCached(key))) {
	                			activity.cacheService.setCached(key, false);
	                			updated = true;
	                		}
	                		CacheState state = cacheItem.getState();
	                		// Queued items are downloaded only when isCleanupEnabled is true and
	                		// the item is cacheable. Starting a download does not set updated.
	                		if (isCleanupEnabled && state == CacheState.QUEUED) {
	                			if (item.isCacheable()) {
	                				activity.cacheService.download(item.getKey(), false, false);
	                			}
	                		} else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isSamePlaylist || !isCurrentItem)) {
	                			// A playing or streaming state left on any item other than the
	                			// service's current one is reset to STOPPED.
	                			activity.cacheService.setStatus(key, CacheState.STOPPED);
	                			updated = true;
	                		}
	                	}
	                	// The current item's status follows the player: streaming or playing while
	                	// playing, paused while paused, otherwise unchanged.
	                	if (isSamePlaylist && isCurrentItem) {
	                		if (activity.audioService.isPlaying()) {
	                			if (activity.audioService.isStreaming()) {
	                				activity.cacheService.setStatus(key, CacheState.STREAMING);
	                				updated = true;
	                			} else {
	                				activity.cacheService.setStatus(key, CacheState.PLAYING);
	                				updated = true;
	                			}
	                		} else if (activity.audioService.isPaused()) {
	                			activity.cacheService.setStatus(key, CacheState.PAUSED);
	                			updated = true;
	                		}
	                	}
	                }
	            }
	        } else {
	        	// Without an audio service, only the cached-flag rule runs and statuses are left
	        	// untouched.
	        	for (int index = 0, nItems = activity.playlist.size(); index < nItems && !isCancelled(); index++) {
	        		AudioItem item = activity.playlist.getItem(index);
	        		if (item != null) {
	        			String key = item.getKey();
	        			if (activity.cacheService.contains(key)) {
	        				if (activity.cacheService.getItem(key).isCached() && (!isKeptCacheEnabled || !activity.isCached(key))) {
	        					activity.cacheService.setCached(key, false);
	        					updated = true;
	        				}
	        			}
	        		}
	        	}
	        }
	        return new Boolean(updated);
    	}
    	return new Boolean(false);
    }
    
    @Override
    protected final void onCancelled() {
    }
    
    @Override
    protected final void onPostExecute(Object o) {
    	Boolean booleanObj = (Boolean) o;
    	if (!isCancelled() && booleanObj) {
			BaseAdapter baseAdapter = (BaseAdapter) activity.getListAdapter();
			if (baseAdapter != null) {
				baseAdapter.notifyDataSetChanged();
			}
		}
    }

}
