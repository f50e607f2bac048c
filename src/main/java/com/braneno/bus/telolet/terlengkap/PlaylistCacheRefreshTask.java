/*
 * Worker-thread pass over the activity's playlist that brings the audio cache service's records
 * into line with playback, then tells the list to redraw. For each item it may clear the cached
 * flag, request a preload, or reset and set play states. The Boolean result says whether anything
 * changed, and onPostExecute acts only on a true result from a run that was not cancelled. The
 * audio field, declared at the end, has no constructor and must be set before execute.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Async task to refresh playlist cache state and manage stored tracks
 */
final class PlaylistCacheRefreshTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object... params) {
        boolean changed = false;

        // A missing playlist or a missing cache service ends the run at once with false, leaving
        // the list untouched.
        if (audio.playlist == null || audio.audioCacheService == null)
        {
            if (audio.playlist != null && audio.audioCacheService == null) {
            }
            return Boolean.valueOf(changed);
        }

        boolean clean = AppSettings.isCacheEnabled();
        boolean doPreload = AppSettings.isAutoDownloadEnabled();
        boolean playing = audio.audioService != null;

        // Only the presence of audioService is tested here, so a connected service that is not
        // playing still takes the full branch.
        if (playing) {
            boolean sameList = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());

            AudioItem currentItem;
            if (sameList) {
                currentItem = audio.audioService.getCurrentItem();
            } else {
                // isCurrentId matters only when sameList is true, since both of its uses
                // short-circuit on sameList first, so this placeholder cannot mark an item of
                // another list as current.
                currentItem = AudioItem.empty();
            }

            int sz = audio.playlist.size();

            for (int i = 0; !isCancelled() && i < sz; ++i) {
                AudioItem item = audio.playlist.getItem(i);

                if (item != null) {
                    String cacheId = item.getKey();
                    boolean isCurrentId = item.isSameItem(currentItem);

                    if (audio.audioCacheService.contains(cacheId)) {
                        CacheItem cacheItem = audio.audioCacheService.getItem(cacheId);

                        // With caching disabled, every cached record in the list is uncached; with
                        // caching enabled, only records for which isCachedLocally returns false
                        // are uncached.
                        if (cacheItem.isCached() && (!clean || !Audio111319.isCachedLocally(audio, cacheId))) {
                            audio.audioCacheService.setCached(cacheId, false);
                            changed = true;
                        }

                        CacheState state = cacheItem.getState();
                        if (doPreload && state == CacheState.QUEUED)
                        {
                            boolean shouldLoad = item.isCacheable();
                            if (shouldLoad) {
                                audio.audioCacheService.download(item.getKey(), false, false);
                            }
                        }
                        else if (state == CacheState.PLAYING || state == CacheState.STREAMING)
                        {
                            // Any record still marked PLAYING or STREAMING that is not the
                            // service's current item in this same list drops to STOPPED.
                            if (!sameList || !isCurrentId) {
                                audio.audioCacheService.setStatus(cacheId, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }
                    // Applied whether or not the cache service had a record for the item; while
                    // the current item is playing or paused, changed is true on every run and the
                    // list is always redrawn.
                    if (sameList && isCurrentId)
                    {
                        if (audio.audioService.isPlaying())
                        {
                            if (audio.audioService.isStreaming()) {
                                audio.audioCacheService.setStatus(cacheId, CacheState.STREAMING);
                                changed = true;
                            } else {
                                audio.audioCacheService.setStatus(cacheId, CacheState.PLAYING);
                                changed = true;
                            }
                        }
                        else if (audio.audioService.isPaused())
                        {
                            audio.audioCacheService.setStatus(cacheId, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            int sz = audio.playlist.size();

            // Without a service, only the cached flags are reviewed; play states are not touched
            // and no downloads are requested.
            for (int i = 0; !isCancelled() && i < sz; ++i) {
                AudioItem item = audio.playlist.getItem(i);

                if (item != null) {
                    String cacheId = item.getKey();
                    if (audio.audioCacheService.contains(cacheId) && audio.audioCacheService.getItem(cacheId).isCached()
                            && (!clean || !Audio111319.isCachedLocally(audio, cacheId))) {
                        audio.audioCacheService.setCached(cacheId, false);
                        changed = true;
                    }
                }
            }
        }
        return Boolean.valueOf(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;

        if (isCancelled() || !changed.booleanValue()) {
            return;
        }
        ListAdapter adapter = audio.getListAdapter();
        BaseAdapter baseAdapter = (BaseAdapter) adapter;

        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        }
    }

    Audio111319 audio;
}
