package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Async task used to update the cache/playback state of the playlist
 * items. The list adapter is refreshed afterwards if anything changed.
 */
final class CacheRefreshTask8 extends AsyncTask {
		
	/* host activity */
	Audio111316 activity;
	
	@Override
	protected void onCancelled() {
		// do nothing
	}
	
	
	@Override
	protected Object doInBackground(Object... params) {
		boolean notify = false;
		
		if (activity.playlist == null || activity.cacheService == null) { return new Boolean(notify); }
		
		boolean storageAvailable = AppSettings.isStorageAvailable(); 
		boolean autoDownload = AppSettings.isAutoDownloadEnabled();
		
		// find any previously cached files that are now no longer found and remove them from cache
		if (activity.audioService == null) {
			final int playlistCount = activity.playlist.size();
			for (int i = 0; (i < playlistCount && !isCancelled()); i++) {
				AudioItem ai = activity.playlist.getItem(i);
				if (ai != null) {
					String filename = ai.getKey();
					
					// unmark any cached files not on local storage
					if (activity.cacheService.contains(filename)) {
						CacheItem item = activity.cacheService.getItem(filename);
						if (item.isCached()) {
							boolean cached = (storageAvailable) ? activity.isCachedOnStorage(filename) : false;
							if (!cached) {
								activity.cacheService.setCached(filename, false);
								notify = true; // need to notify the list adapter
							}
						}
					}
				}
			}
		}
		else { // player service != null
			boolean cacheExists = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
			AudioItem ai = (cacheExists) ? activity.audioService.getCurrentItem() : AudioItem.empty();
			final int playlistCount = activity.playlist.size();
			
			for (int i = 0; (i < playlistCount && !isCancelled()); i++) {
			
				AudioItem listItem = activity.playlist.getItem(i);
				if (listItem != null) {
					String filename = listItem.getKey();
					boolean isNowPlaying = listItem.isSameItem(ai);
					
					// unmark any cached files not on local storage
					if (activity.cacheService.contains(filename)) {
						CacheItem item = activity.cacheService.getItem(filename);
						if (item.isCached()) {
							boolean cached = (storageAvailable) ? activity.isCachedOnStorage(filename) : false;
							if (!cached) {
								activity.cacheService.setCached(filename, false);
								notify = true;
							}
						}
						
						// return all streaming/playing items to stopped state
						CacheState state = item.getState();
						if (autoDownload && state == CacheState.QUEUED) {
							if (listItem.isCacheable()) {
								activity.cacheService.download(listItem.getKey(), false, false);
							}
						}
						else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
							if (!cacheExists || !isNowPlaying) {
								activity.cacheService.setStatus(filename, CacheState.STOPPED);
								notify = true;
							}
						}
					}
					
					if (cacheExists && isNowPlaying) {
						if (activity.audioService.isPlaying()) { // playing
							if (activity.audioService.isStreaming()) { // streaming
								activity.cacheService.setStatus(filename, CacheState.STREAMING);
								notify = true;
							}
							else { // playing locally
								activity.cacheService.setStatus(filename, CacheState.PLAYING);
								notify = true;
							}
						}
						else if (activity.audioService.isPaused()) { // paused
							activity.cacheService.setStatus(filename, CacheState.PAUSED);
    		        	    notify = true;
						}
					}
				}
			}
		}
		
		return new Boolean(notify);
	}
	
	
	@Override
	protected void onPostExecute(Object result) {
		if (!isCancelled() && ((Boolean) result).booleanValue()) {
			BaseAdapter ba = (BaseAdapter) activity.getListAdapter();	
			if (ba != null) {
				ba.notifyDataSetChanged();
			}
		}
	}
}
