/*
 * Walks each item of the activity's playlist in the background and brings the cache service's
 * entries in line with the settings and the playback service. Cached flags are cleared unless the
 * setting and Audio111364.isCached both keep them, queued entries may be sent for download, and
 * play states are set to match the current track. doInBackground returns whether any entry
 * changed, and onPostExecute then refreshes the list adapter.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask2 extends AsyncTask<Object, Object, Object> {

	/**
	 * Not set by a constructor, so it must be assigned before execute; doInBackground reads it
	 * without a null check.
	 */
	Audio111364 activity;
	
	@Override
	protected final Object doInBackground(Object[] params) {
		
		boolean changed = false;
		
		// With no playlist or no cache service the task changes nothing and reports false.
		if (activity.playlist != null && activity.audioCacheService != null) {
			boolean autoClearCache = AppSettings.isCacheEnabled(); 
			boolean keepCacheFull = AppSettings.isAutoDownloadEnabled();
			if (activity.audioService != null) {
	        	// The current track counts only when the activity's playlist is the service's
	        	// playlist; otherwise an empty item is used for the matching.
	        	boolean currentTrackQueued = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
	        	AudioItem currentTrack = currentTrackQueued ? activity.audioService.getCurrentItem() : AudioItem.empty();
				int qsize = activity.playlist.size();
	            for (int i = 0; i < qsize; i++) {
	            	// Checked once per item, so a cancel stops the walk early and returns the
	            	// changes made so far.
	            	if (isCancelled()) break;
	            	AudioItem item = activity.playlist.getItem(i);
	            	String key;
	            	if (item != null) {
	            		key = item.getKey();
	            		boolean currentTrackMatch = item.isSameItem(currentTrack);
		        		if (activity.audioCacheService.contains(key)) {
		        			CacheItem cacheItem = activity.audioCacheService.getItem(key);
		        			if (cacheItem.isCached()) {
		        				// Clear cached data unless the setting keeps it for this key
		        				if (!(autoClearCache && Audio111364.isCached(activity, key))) {
		        					activity.audioCacheService.setCached(key, false);
		        					changed = true;
		        				}
		        			}
		        			// For example, with auto download on and a QUEUED entry, a cacheable
		        			// item is downloaded; any other entry reaching here with PLAYING or
		        			// STREAMING state becomes STOPPED if it is not the current track.
		        			CacheState status = cacheItem.getState();
		        			if (keepCacheFull && status == CacheState.QUEUED) {
		        				// Queue for download
		        				if (item.isCacheable()) {
		        					activity.audioCacheService.download(item.getKey(), false, false);
		        				}
		        			} else {
		        				// Mark items that are no longer the current track as stopped
	    	        			if (status == CacheState.PLAYING || status == CacheState.STREAMING) {
	    	        				if (!currentTrackQueued || !currentTrackMatch) {
	    			        			activity.audioCacheService.setStatus(key, CacheState.STOPPED);
		    	        				changed = true;
	    	        				}
	    	        			}
		        			}
		        		}
		            	// For the current track the stop branch above is skipped, and here it gets
		            	// STREAMING, PLAYING or PAUSED; if the service is neither playing nor
		            	// paused, its state is left alone.
		            	if (currentTrackQueued && currentTrackMatch) {
		        			// Update status of current track
		        			if (activity.audioService.isPlaying()) {
		        				if (activity.audioService.isStreaming()) {
		        					activity.audioCacheService.setStatus(key, CacheState.STREAMING);
		        					changed = true;
		        				} else {
	    	        				activity.audioCacheService.setStatus(key, CacheState.PLAYING);
		        					changed = true;
		        				}
		        			} else if (activity.audioService.isPaused()) {
	        					activity.audioCacheService.setStatus(key, CacheState.PAUSED);
	        					changed = true;
		        			}
		        		}
	            	}
	        	}
			} else {
				// Without the audio service only the cache-clearing pass runs; no play states are
				// touched.
				int qsize = activity.playlist.size();
	            for (int i = 0; i < qsize; i++) {
	            	if (isCancelled()) break;
	            	AudioItem item = activity.playlist.getItem(i);
	            	if (item != null) {
	            		String key = item.getKey();
		        		if (activity.audioCacheService.contains(key)) {
		        			if (activity.audioCacheService.getItem(key).isCached()) {
		        				// Clear cached data unless the setting keeps it for this key
		        				if (!(autoClearCache && Audio111364.isCached(activity, key))) {
		        					activity.audioCacheService.setCached(key, false);
		        					changed = true;
		        				}
		        			}
		        		}	            		
	            	}
	            }
			}
        }
        // Only setCached and setStatus calls set this flag; download requests do not.
        return new Boolean(changed);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// A cancelled task or a run with no changes leaves the list as it is.
		if (!isCancelled()) {
			Boolean changed = (Boolean) result; 
	        if (changed.booleanValue()) {
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
	        }
		} 
	}
	
	@Override
	protected final void onCancelled() { }
}
