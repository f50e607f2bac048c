/*
 * Runs a background pass over the activity's playlist that reconciles each item's cache entry with
 * the settings and the player's state, and returns whether any entry changed. A cached flag is
 * cleared when caching is off or the activity no longer reports the item as cached. When the audio
 * service is present, the pass also starts queued downloads, stops stale playing or streaming
 * states and stamps the current item as streaming, playing or paused. onPostExecute then refreshes
 * the list adapter on the UI thread.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateRefreshTask extends AsyncTask {
    /**
     * Must be assigned before execute(); doInBackground dereferences it with no null check.
     */
    Audio111386 activity;

    @Override
    protected final Object doInBackground(Object params[]) {
        boolean changed = false;
        if (activity.playlist != null && activity.audioCacheService != null) {
            boolean keeping = AppSettings.isCacheEnabled();
            boolean autoDownload = AppSettings.isAutoDownloadEnabled();
            boolean isCurrentPlaylist = false;
            AudioItem current = null;
            if (activity.audioService != null) {
                isCurrentPlaylist = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                // For a playlist the service isn't playing, current becomes AudioItem.empty(). The
                // status checks below also require isCurrentPlaylist, so no item of that list is
                // marked as current.
                if (isCurrentPlaylist)
                    current = activity.audioService.getCurrentItem();
                else
                    current = AudioItem.empty();
                int size = activity.playlist.size();
                // isCancelled() is checked on each item, so cancel(true) stops the loop partway.
                // After a cancel, AsyncTask calls onCancelled instead of onPostExecute.
                for (int i = 0; i < size && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String id = item.getKey();
                        boolean isCurrentItem = item.isSameItem(current);
                        if (activity.audioCacheService.contains(id)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(id);
                            // A cached entry stays flagged only while it is kept and still in use
                            if (cacheItem.isCached()) {
                                if (!keeping) {
                                    activity.audioCacheService.setCached(id, false);
                                    changed = true;
                                } else if (!activity.isCached(id)) {
                                    activity.audioCacheService.setCached(id, false);
                                    changed = true;
                                }
                            }
                            CacheState state = cacheItem.getState();
                            // A queued item is downloaded only when auto-download is on and the
                            // item is cacheable. This branch never sets changed, so it alone does
                            // not refresh the list.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (item.isCacheable())
                                    activity.audioCacheService.download(item.getKey(), false, false);
                            } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                // Example: if item B is still STREAMING but the player has moved
                                // on to item C, B is set to STOPPED.
                                if (!isCurrentPlaylist || !isCurrentItem) {
                                    activity.audioCacheService.setStatus(id, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }
                        // This runs even when the item has no cache entry. A player that is
                        // neither playing nor paused leaves the status as it was.
                        if (isCurrentPlaylist && isCurrentItem)
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setStatus(id, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    activity.audioCacheService.setStatus(id, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setStatus(id, CacheState.PAUSED);
                                changed = true;
                            }
                    }
                }

            } else {
                // Without the audio service only the cached-flag pass runs, and download and
                // playback states are left untouched.
                int size = activity.playlist.size();
                for (int i = 0; i < size && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String id = item.getKey();
                        if (activity.audioCacheService.contains(id)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(id);
                            if (cacheItem.isCached())
                                if (!keeping) {
                                    activity.audioCacheService.setCached(id, false);
                                    changed = true;
                                } else if (!activity.isCached(id)) {
                                    activity.audioCacheService.setCached(id, false);
                                    changed = true;
                                }
                        }
                    }
                }

            }
        } else if (activity.playlist != null && activity.audioCacheService != null);
        // The result is boxed because this raw AsyncTask returns Object; onPostExecute unboxes it.
        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // The adapter is notified only when the task was not cancelled and at least one entry
        // changed.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onCancelled() {
    }
}
