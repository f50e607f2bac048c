/*
 * Reconciles the cache service's per-track records with the activity's playlist on a background
 * thread. For each item the cache service knows, it drops stale cached flags, downloads queued
 * items when the auto-download setting is on, and stops outdated PLAYING or STREAMING marks. When
 * the service plays from the same playlist, the current item's status is taken from the player. If
 * anything changed, the list is redrawn on the UI thread.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateTask extends AsyncTask {
    /**
     * Assigned by the caller before execute(). doInBackground and onPostExecute dereference it
     * with no null check.
     */
    Audio111312 activity;

    protected Object doInBackground(Object... params) {
        boolean changed = false;

        // With no playlist or no cache service, nothing is touched and the task reports no change.
        if (this.activity.playlist != null && this.activity.audioCacheService != null) {
            boolean keepCache = AppSettings.isCacheEnabled();
            boolean autoClean = AppSettings.isAutoDownloadEnabled();

            if (this.activity.audioService != null) {
                // Statuses are only driven from the player when the service holds the same
                // playlist. Otherwise no item counts as playing.
                boolean equalsList = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());

                AudioItem playingItem;
                if (equalsList)
                    playingItem = this.activity.audioService.getCurrentItem();
                else
                    playingItem = AudioItem.empty();

                int playlistSize = this.activity.playlist.size();

                // isCancelled() is checked before each item, so a cancel stops the walk early, but
                // updates already made stay.
                for (int i = 0; i < playlistSize && !isCancelled(); i++) {
                    AudioItem item = this.activity.playlist.getItem(i);

                    if (item != null) {
                        String key = item.getKey();
                        boolean playing = item.isSameItem(playingItem);

                        if (this.activity.audioCacheService.contains(key)) {
                            CacheItem cacheItem = this.activity.audioCacheService.getItem(key);

                            if (cacheItem.isCached()) {
                                // A cached mark survives only if caching is enabled and
                                // isCachedFile(key) confirms the file. Otherwise it is cleared.
                                boolean keep = keepCache && this.activity.isCachedFile(key);
                                if (!keep) {
                                    this.activity.audioCacheService.setCached(key, false);
                                    changed = true;
                                }
                            }

                            CacheState state = cacheItem.getState();
                            // A QUEUED item is downloaded only if cacheable. Any other item still
                            // marked PLAYING or STREAMING that is not the service's current item
                            // becomes STOPPED, for example a track left marked PLAYING after the
                            // service moved on.
                            if (autoClean && state == CacheState.QUEUED) {
                                if (item.isCacheable())
                                    this.activity.audioCacheService.download(item.getKey(), false, false);
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) &&
                                (!equalsList
                                || !playing)) {
                                this.activity.audioCacheService.setStatus(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }

                        // This runs whether or not contains(key) was true. A player that is
                        // neither playing nor paused leaves the status unchanged.
                        if (equalsList && playing) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming())
                                    this.activity.audioCacheService.setStatus(key, CacheState.STREAMING);
                                else
                                    this.activity.audioCacheService.setStatus(key, CacheState.PLAYING);
                                changed = true;
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.audioCacheService.setStatus(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }

                }

            } else {
                // With no audio service, only cached flags are reconciled and statuses are left as
                // they are.
                int playlistSize = this.activity.playlist.size();

                for (int i = 0; i < playlistSize && !isCancelled(); i++) {
                    AudioItem item = this.activity.playlist.getItem(i);

                    if (item != null) {
                        String key = item.getKey();

                        if (this.activity.audioCacheService.contains(key)) {
                            CacheItem cacheItem = this.activity.audioCacheService.getItem(key);

                            if (cacheItem.isCached()) {
                                boolean keep = keepCache && this.activity.isCachedFile(key);
                                if (!keep) {

                                    this.activity.audioCacheService.setCached(key, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        else if (this.activity.playlist != null)
        {
            AudioCacheService acs = this.activity.audioCacheService;
        }
        // The flag tells onPostExecute whether the list needs redrawing.
        return new Boolean(changed);
    }

    protected void onCancelled() {
    }

    protected void onPostExecute(Object result) {
        boolean changed = ((Boolean) result).booleanValue();

        // A cancelled task or a pass with no changes skips the redraw.
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
