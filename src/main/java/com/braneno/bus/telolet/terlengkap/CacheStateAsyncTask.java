/*
 * Reconciles the cache service's per-item records with settings and playback in the background,
 * then refreshes the list if anything changed. doInBackground walks the activity's playlist: it
 * clears cached flags that are not confirmed, starts downloads for queued items when auto-download
 * is on, and syncs play states with the audio service. Each change sets a flag that becomes the
 * Boolean result. onPostExecute reads that result on the UI thread and calls notifyDataSetChanged
 * on the list adapter.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateAsyncTask extends AsyncTask<Object, Object, Object> {
    /**
     * Must be set before execute, since doInBackground reads it without a null check.
     */
    Audio111389 activity;

    CacheStateAsyncTask() {
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        // With no playlist or no cache service, nothing is touched and false is returned.
        if (activity.playlist != null && activity.cacheService != null) {
            boolean cacheAsHtml = AppSettings.isCacheEnabled();
            boolean syncEnabled = AppSettings.isAutoDownloadEnabled();
            boolean newHtmlFound = false;
            CacheState state;
            int i;
            int count;
            AudioItem playingItem;
            AudioItem item;
            String key;

            if (activity.audioService != null) {
                // When the service plays a different playlist, playingItem is an empty item, and
                // inSync being false also keeps any item from being treated as current.
                boolean inSync = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                playingItem = inSync ? activity.audioService.getCurrentItem() : AudioItem.empty();
                count = activity.playlist.size();
                i = 0;
                // Cancellation is checked before each item, so a cancelled task stops early and
                // returns the changes made so far.
                while (i < count && !isCancelled()) {
                    item = activity.playlist.getItem(i);
                    if (item != null) {
                        key = item.getKey();
                        boolean isThis = item.isSameItem(playingItem);
                        if (activity.cacheService.contains(key)) {
                            CacheItem cacheItem = activity.cacheService.getItem(key);
                            if (cacheItem.isCached()) {
                                // A cached flag survives only when caching is enabled and the
                                // activity's isCached confirms the key; for example, with caching
                                // off every flagged item is unflagged.
                                boolean isNewHtml = cacheAsHtml && activity.isCached(key);
                                if (!isNewHtml) {
                                    activity.cacheService.setCached(key, false);
                                    newHtmlFound = true;
                                }
                            }
                            state = cacheItem.getState();
                            if (syncEnabled && state == CacheState.QUEUED) {
                                if (item.isCacheable()) {
                                    activity.cacheService.download(item.getKey(), false, false);
                                }
                            } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                // A PLAYING or STREAMING record on any item other than the
                                // service's current one is reset to STOPPED.
                                if (!(inSync && isThis)) {
                                    activity.cacheService.setStatus(key, CacheState.STOPPED);
                                    newHtmlFound = true;
                                }
                            }
                        }
                        // The current item gets STREAMING or PLAYING while playing and PAUSED
                        // while paused; otherwise its record is left alone.
                        if (inSync && isThis) {
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.cacheService.setStatus(key, CacheState.STREAMING);
                                    newHtmlFound = true;
                                } else {
                                    activity.cacheService.setStatus(key, CacheState.PLAYING);
                                    newHtmlFound = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                activity.cacheService.setStatus(key, CacheState.PAUSED);
                                newHtmlFound = true;
                            }
                        }
                    }
                    i++;
                }
            } else {
                // Without an audio service only the cached flags are checked; play states are not
                // changed.
                count = activity.playlist.size();
                i = 0;
                while (i < count && !isCancelled()) {
                    item = activity.playlist.getItem(i);
                    if (item != null) {
                        key = item.getKey();
                        if (activity.cacheService.contains(key) && activity.cacheService.getItem(key).isCached()) {
                            boolean isNewHtml = cacheAsHtml && activity.isCached(key);
                            if (!isNewHtml) {
                                activity.cacheService.setCached(key, false);
                                newHtmlFound = true;
                            }
                        }
                    }
                    i++;
                }
            }
            return new Boolean(newHtmlFound);
        }
        if (activity.playlist != null) {
            AudioCacheService service = activity.cacheService;
        }
        return new Boolean(false);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean changes = (Boolean) obj;
        // A cancelled task or a false result leaves the list as it is.
        if (!isCancelled() && changes.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
