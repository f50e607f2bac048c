/*
 * Background reconciliation of the cache service's per-track entries against the audio screen's
 * playlist, followed by a list refresh on the UI thread. doInBackground walks the playlist, drops
 * cached flags whose file is gone or whose caching is off, starts queued downloads, and syncs the
 * current track's status with the player. It returns whether any entry changed, and onPostExecute
 * redraws the adapter only on true and only if the task was not cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

 final class CacheSyncTask extends AsyncTask {
    /**
     * Must be assigned before execute, because doInBackground reads its fields without a null
     * check.
     */
    Audio111358 audio;

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // doInBackground returns a Boolean on every path, so this cast holds.
        Boolean bool = (Boolean) obj;
        if (!isCancelled() && bool.booleanValue()) {
            BaseAdapter baseAdapter = (BaseAdapter) audio.getListAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }

    // Brings the cache entries in line with the files on disk and the player's current track.
    @Override
    protected final Object doInBackground(Object[] objArr) {
        boolean changed = false;
        if (audio.playlist != null && audio.cacheService != null) {
            boolean cachingEnabled = AppSettings.isCacheEnabled();
            boolean autoDownload = AppSettings.isAutoDownloadEnabled();
            if (audio.player != null) {
                // Status updates for the current track apply only when the screen and the player
                // hold the same playlist; otherwise the comparison uses AudioItem.empty().
                boolean samePlaylist = audio.playlist.isSamePlaylist(audio.player.getPlaylist());
                AudioItem current;
                if (samePlaylist) {
                    current = audio.player.getCurrentItem();
                } else {
                    current = AudioItem.empty();
                }
                int count = audio.playlist.size();
                int i = 0;
                while (i < count && !isCancelled()) {
                    AudioItem track = audio.playlist.getItem(i);
                    if (track != null) {
                        String url = track.getKey();
                        boolean isCurrent = track.isSameItem(current);
                        if (audio.cacheService.contains(url)) {
                            CacheItem item = audio.cacheService.getItem(url);
                            // Example: with cached true, caching enabled and no file for this key,
                            // the flag becomes false; with caching disabled, it is cleared even if
                            // the file exists.
                            if (item.isCached() && (!cachingEnabled || !audio.cacheFileExists(url))) {
                                audio.cacheService.setCached(url, false);
                                changed = true;
                            }
                            CacheState state = item.getState();
                            // A queued entry is downloaded only when auto-download is on and the
                            // track is cacheable; a queued entry without auto-download falls
                            // through to the next check.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (track.isCacheable()) {
                                    audio.cacheService.download(track.getKey(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                audio.cacheService.setStatus(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current track's status follows the player: playing while streaming
                        // gives STREAMING, other playing gives PLAYING, paused gives PAUSED, and
                        // any other player state leaves it unchanged.
                        if (samePlaylist && isCurrent) {
                            if (audio.player.isPlaying()) {
                                if (audio.player.isStreaming()) {
                                    audio.cacheService.setStatus(url, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    audio.cacheService.setStatus(url, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (audio.player.isPaused()) {
                                audio.cacheService.setStatus(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                    i++;
                }
            } else {
                // Without a player only cached flags are checked; no status is changed and no
                // download starts.
                int count = audio.playlist.size();
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem track = audio.playlist.getItem(i);
                    if (track != null) {
                        String url = track.getKey();
                        if (audio.cacheService.contains(url)) {
                            CacheItem item = audio.cacheService.getItem(url);
                            if (item.isCached() && (!cachingEnabled || !audio.cacheFileExists(url))) {
                                audio.cacheService.setCached(url, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        // The result tells onPostExecute whether the list needs redrawing.
        return new Boolean(changed);
    }
}
