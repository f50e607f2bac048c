/*
 * Reconciles the cache service's per-item state with the playlist of an Audio111373 in the
 * background, and returns whether anything changed. For each playlist item the cache service
 * holds, it clears stale cached flags. When the player service is bound, it also starts queued
 * downloads, stops items wrongly marked as playing, and marks the current item as PLAYING,
 * STREAMING or PAUSED. onPostExecute then redraws the list only on a change.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask3 extends AsyncTask {
    /**
     * This must be set before execute, because doInBackground reads it without a null check.
     */
    Audio111373 activity;

    @Override
    protected final Object doInBackground(Object params[]) {
        // Without a playlist or a cache service there is nothing to reconcile, so the task reports
        // no change.
        if (activity.playlist == null || activity.audioCacheService == null)
            return new Boolean(false);

        boolean cacheAll = AppSettings.isCacheEnabled();
        boolean streaming = AppSettings.isAutoDownloadEnabled();
        boolean changed = false;

        if (activity.audioService != null) {
            // The service's current item is used only when the service is playing this same
            // playlist; otherwise AudioItem.empty() is compared instead.
            boolean playlistOwnsPlayback = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
            AudioItem current = playlistOwnsPlayback ? activity.audioService.getCurrentItem() : AudioItem.empty();
            int count = activity.playlist.size();

            // isCancelled is checked on every step, so a cancel ends the loop before the next
            // item.
            for (int i = 0; i < count && !isCancelled(); i++) {
                AudioItem item = activity.playlist.getItem(i);
                if (item == null) continue;
                String url = item.getKey();
                boolean isCurrent = item.isSameItem(current);

                if (activity.audioCacheService.contains(url)) {
                    CacheItem cached = activity.audioCacheService.getItem(url);

                    // The cached flag survives only when cacheAll is on and Audio111373.isCached
                    // confirms the URL. For example, with cacheAll false every flagged item is
                    // cleared.
                    if (cached.isCached() && !(cacheAll && Audio111373.isCached(activity, url))) {
                        activity.audioCacheService.setCached(url, false);
                        changed = true;
                    }

                    CacheState cacheState = cached.getState();
                    // A queued item is downloaded only when auto-download is enabled and the item
                    // is cacheable.
                    if (streaming && cacheState == CacheState.QUEUED) {
                        if (item.isCacheable())
                            activity.audioCacheService.download(item.getKey(), false, false);
                    } else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
                            && (!playlistOwnsPlayback || !isCurrent)) {
                        // An item marked playing or streaming that is not the current item of the
                        // playing playlist is reset to STOPPED.
                        activity.audioCacheService.setStatus(url, CacheState.STOPPED);
                        changed = true;
                    }
                }

                // This check runs whether or not the cache service contains the URL.
                if (playlistOwnsPlayback && isCurrent) {
                    if (activity.audioService.isPlaying()) {
                        if (activity.audioService.isStreaming()) {
                            activity.audioCacheService.setStatus(url, CacheState.STREAMING);
                        } else {
                            activity.audioCacheService.setStatus(url, CacheState.PLAYING);
                        }
                        changed = true;
                    } else if (activity.audioService.isPaused()) {
                        activity.audioCacheService.setStatus(url, CacheState.PAUSED);
                        changed = true;
                    }
                }
            }
        } else {
            // Player service not bound: only the cache flags are updated
            int count = activity.playlist.size();
            for (int i = 0; i < count && !isCancelled(); i++) {
                AudioItem item = activity.playlist.getItem(i);
                if (item == null) continue;
                String url = item.getKey();
                if (activity.audioCacheService.contains(url)) {
                    CacheItem cached = activity.audioCacheService.getItem(url);
                    if (cached.isCached() && !(cacheAll && Audio111373.isCached(activity, url))) {
                        activity.audioCacheService.setCached(url, false);
                        changed = true;
                    }
                }
            }
        }

        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // This runs on the UI thread, so the adapter can be notified directly. A cancelled run
        // skips the redraw even if something changed.
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
