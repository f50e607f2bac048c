package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshCacheStateTask extends AsyncTask {
	Audio111344 owner;
	@Override
	protected final Object doInBackground(Object[] params) {
		boolean rerender = false;
    	if (owner.playlist != null && owner.audioCacheService != null) {
        	boolean cacheShoutcast = AppSettings.isCacheEnabled();
        	boolean download = AppSettings.isAutoDownloadEnabled();
        	
    		if (owner.audioService != null) {
    			boolean isEqual = owner.playlist.isSamePlaylist(owner.audioService.getPlaylist());
    			AudioItem current = isEqual ? 
    					owner.audioService.getCurrentItem() : AudioItem.empty();
				for (int i = 0, c = owner.playlist.size(); i < c; i++) {
					// Stop checking files if the task is cancelled
					if (isCancelled())
						break;

					// Get the current item
					AudioItem item = owner.playlist.getItem(i);
					if (item != null) {
						String uri = item.getUri();
						boolean isCurrent = item.isSameItem(current);
						
						// Verify the cache state of the item
						if (owner.audioCacheService.contains(uri)) {
							CacheItem cacheItem = owner.audioCacheService.getItem(uri);
							
							// Clear the cached flag if the cached file is not kept
							if (cacheItem.isCached()) {									
								boolean shoutcastCached = cacheShoutcast ? 
										owner.isCached(uri) : false;
								if (!shoutcastCached) {
									owner.audioCacheService.setCached(uri, false);
									rerender = true;		
								}			
							}

							// Start the download if one is queued
							CacheState cacheState = cacheItem.getState();
							if (download && cacheState == CacheState.QUEUED) {
								if (item.isCacheable())

									owner.audioCacheService.download(item.getUri(), false, false);
							} else if (cacheState == CacheState.PLAYING || 
									cacheState == CacheState.STREAMING) {
								if (!isEqual || !isCurrent) {
									owner.audioCacheService.setStatus(uri, CacheState.STOPPED);																
									rerender = true;
								}
							}
						}

						// Always show the state of the current item
						if (isEqual && isCurrent) {
							if (owner.audioService.isPlaying()) {
			                	if (owner.audioService.isStreaming()) {
			                		owner.audioCacheService.setStatus(uri, CacheState.STREAMING);																
									rerender = true;
			                	}
			                	else {
			                		owner.audioCacheService.setStatus(uri, CacheState.PLAYING);																
									rerender = true;
			                	}
			                } else if (owner.audioService.isPaused()) {
			                	owner.audioCacheService.setStatus(uri, CacheState.PAUSED);																
								rerender = true;
			                }
						}   
					}
				}
    		} else {	
    			// Iterate through each item
    			for (int i = 0, c = owner.playlist.size(); i < c; i++) {
    				// Stop checking files if the task is cancelled
    				if (isCancelled())
    					break;

    				// Get the current item
    				AudioItem item = owner.playlist.getItem(i);
    				if (item != null) {
    					// Get the item uri
    					String uri = item.getUri();

    					// Verify the cache state of the item
    					if (owner.audioCacheService.contains(uri)) {
							CacheItem cacheItem = owner.audioCacheService.getItem(uri);

    						// Clear the cached flag if the cached file is not kept
    						if (cacheItem.isCached()) {									
    							boolean shoutcastCached = cacheShoutcast ? 
    									owner.isCached(uri) : false;
    							if (!shoutcastCached) {
    								owner.audioCacheService.setCached(uri, false);
    								rerender = true;
    							}			
    						}
    					}
    				}
    			}
    		}       	
    	} else if (owner.playlist != null) {
    		AudioCacheService cacheService = owner.audioCacheService;
    	}
		return new Boolean(rerender);
	}
	@Override
	protected final void onPostExecute(Object result) {
		Boolean b = (Boolean) result;
		
		// Render the playlist
		if (!isCancelled()) {
			if (b) {
				BaseAdapter listAdapter = 
						(BaseAdapter) owner.getListAdapter();
				if (listAdapter != null)
					listAdapter.notifyDataSetChanged();
			}			
		}
	}
	@Override
	protected final void onCancelled() {
	}
}
