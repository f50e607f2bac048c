/*
 * Reconciles each playlist item's cache-service entry with current playback on a background
 * thread, then refreshes the list adapter on the UI thread if anything was changed. The playlist
 * and the cache service must both be present, or the task returns false at once. With the playback
 * service bound, it clears unprotected cached flags, queues downloads and moves play states so
 * only the service's current item shows PLAYING, STREAMING or PAUSED. Without it, only the
 * cached-flag cleanup runs. The Boolean result is what decides whether onPostExecute notifies the
 * adapter.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background task that syncs cache state with current playback.
 *
 * Runs off the UI thread.
 * Two branches:
 * - Service bound: full playlist sync with streaming status tracking
 * - Service not bound: clean up stale cached flags
 */
class Audio111349CacheRefreshTask extends AsyncTask<Object, Void, Object> {

    /**
     * Must be assigned before execute(), because doInBackground reads it without a null check.
     */
    Audio111349 audio;

    @Override
    protected Object doInBackground(Object... params) {
        // Set whenever any cache flag or status is written, and returned boxed so onPostExecute
        // can skip the adapter refresh when nothing changed.
        boolean changed = false;

        // Nothing to do if no playlist or cache service
        if (audio.playlist == null || audio.audioCacheService == null) {
            return Boolean.valueOf(changed);
        }

        // Both settings are read once per run, so every item in the loop is judged against the
        // same values.
        boolean keepPlaying = AppSettings.isCacheEnabled();
        boolean isPlaying = AppSettings.isAutoDownloadEnabled();

        // Full playlist sync if service is bound
        if (audio.audioService != null) {
            // When the service holds another playlist, the comparison item is AudioItem.empty(),
            // and the current-item sync below is also gated on samePlaylist.
            boolean samePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
            AudioItem serviceItem = samePlaylist
                    ? audio.audioService.getCurrentItem()
                    : AudioItem.empty();
            int count = audio.playlist.size();
            for (int i = 0; i < count; i++) {
                // Checked per item so a cancel stops mid-walk; changes already written stay in the
                // cache service.
                if (isCancelled()) {
                    return Boolean.valueOf(changed);
                }

                AudioItem item = audio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }

                String itemId = item.getKey();
                boolean isServiceItem = item.isSameItem(serviceItem);

                // Check cached state
                if (audio.audioCacheService.contains(itemId)) {
                    CacheItem cacheItem = audio.audioCacheService.getItem(itemId);

                    if (cacheItem.isCached()) {
                        // A cached flag survives only if keepPlaying is true and
                        // Audio111349.isCached confirms it; with keepPlaying false, every cached
                        // entry in the playlist is cleared.
                        boolean protect = keepPlaying && Audio111349.isCached(audio, itemId);
                        if (!protect) {
                            audio.audioCacheService.setCached(itemId, false);
                            changed = true;
                        }
                    }

                    // Queue downloads for QUEUED items when queued downloads are enabled
                    CacheState state = cacheItem.getState();
                    // The else-if means a QUEUED item never reaches the stale-state reset, even
                    // when isPlaying is false.
                    if (isPlaying && state == CacheState.QUEUED) {
                        if (item.isCacheable()) {
                            audio.audioCacheService.download(item.getKey(), false, false);
                        }
                    } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                        // Reset stale playing/streaming state for non-current items
                        if (!samePlaylist || !isServiceItem) {
                            audio.audioCacheService.setStatus(itemId, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                }

                // Sync status for the currently playing item
                if (samePlaylist && isServiceItem) {
                    if (audio.audioService.isPlaying()) {
                        if (audio.audioService.isStreaming()) {
                            audio.audioCacheService.setStatus(itemId, CacheState.STREAMING);
                            changed = true;
                        } else {
                            audio.audioCacheService.setStatus(itemId, CacheState.PLAYING);
                            changed = true;
                        }
                    } else if (audio.audioService.isPaused()) {
                        audio.audioCacheService.setStatus(itemId, CacheState.PAUSED);
                        changed = true;
                    }
                }
            }
        } else {
            // Fallback: simple stale flag cleanup when service not bound
            int count = audio.playlist.size();
            // Same cleanup as the bound branch, with no status changes, since there is no service
            // to compare against.
            for (int i = 0; i < count; i++) {
                if (isCancelled()) {
                    return Boolean.valueOf(changed);
                }

                AudioItem item = audio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }

                String itemId = item.getKey();
                if (audio.audioCacheService.contains(itemId)) {
                    CacheItem cacheItem = audio.audioCacheService.getItem(itemId);
                    if (cacheItem.isCached()) {
                        boolean protect = keepPlaying && Audio111349.isCached(audio, itemId);
                        if (!protect) {
                            audio.audioCacheService.setCached(itemId, false);
                            changed = true;
                        }
                    }
                }
            }
        }

        return Boolean.valueOf(changed);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because every return in doInBackground is a Boolean. A cancelled task
        // skips the refresh.
        if (!isCancelled() && ((Boolean)result).booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Left empty, so a cancelled run never refreshes the adapter, even for changes it already
     * wrote.
     */
    @Override
    protected void onCancelled() {
    }
}
