package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * CacheStatusTask. Background AsyncTask that compares the cache
 * entries and the live AudioService playback state against the
 * current playlist, and refreshes the list if anything changed.
 */
final class CacheStatusTask extends AsyncTask {

    Audio111340 audio;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Needs both the playlist and the cache service
        if (audio.playlist == null || audio.cacheService == null) {
            return new Boolean(false);
        }

        boolean keep_cache = AppSettings.isCacheEnabled();
        boolean queue_auto = AppSettings.isAutoDownloadEnabled();

        // Track whether we actually changed anything so we only
        // refresh the UI when necessary
        boolean list_changed = false;

        // If there's a live AudioService, figure out which track is
        // currently playing so we know which cache entry to update
        AudioItem current_item = null;
        if (audio.audioService != null) {
            boolean still_in_playlist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
            // Use an empty item when the service plays another playlist,
            // so no slot in the loop below matches it
            if (!still_in_playlist)
                current_item = AudioItem.empty();
            else
                current_item = audio.audioService.getCurrentItem();

            // Walk the entire current playlist and check each track
            // against the cache and live service.
            int size = audio.playlist.size();
            int i = 0;
            for (; i < size; i++) {
                // Bail out early if our task has been cancelled
                if (isCancelled()) {
                    return new Boolean(list_changed);
                }
                AudioItem item = audio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }

                String cache_slot_id = item.getKey();

                boolean is_playing_track = item.isSameItem(current_item);

                // Check cache entry for this track
                if (audio.cacheService.contains(cache_slot_id)) {
                    CacheItem cached_item = audio.cacheService.getItem(cache_slot_id);
                    boolean should_remove = false;

                    // Decides whether to delete the cached file of this slot.
                    // An entry without a data file is left alone.
                    if (cached_item.isCached()) {
                        if (!keep_cache) {
                            should_remove = true;
                        } else {
                            should_remove = !audio.isCached(cache_slot_id);
                        }
                        if (should_remove) {
                            audio.cacheService.setCached(cache_slot_id, false);
                            list_changed = true;
                        }
                    }

                    // Update cache entry status based on what's actually happening
                    CacheState cache_state = cached_item.getState();
                    // If queueing is on, start downloads for
                    // QUEUED items in our playlist
                    if (queue_auto && cache_state == CacheState.QUEUED) {
                        if (item.isCacheable()) {

                            audio.cacheService.download(
                                    item.getKey(),
                                    false,
                                    false );
                        }
                    }
                    // If the cache thinks we're playing/streaming but
                    // another track or playlist is playing now, reset
                    // the stale entry to STOPPED
                    else if (cache_state == CacheState.PLAYING || cache_state == CacheState.STREAMING) {
                        if (!still_in_playlist || !is_playing_track) {
                            audio.cacheService.setStatus(cache_slot_id, CacheState.STOPPED);
                            list_changed = true;
                        }
                    }
                }

                // Update the cache entry's state for the playing track
                if (still_in_playlist && is_playing_track) {
                    if (audio.audioService.isPlaying()) {
                        boolean streaming = audio.audioService.isStreaming();

                        if (streaming) {
                            audio.cacheService.setStatus(
                                    cache_slot_id,
                                    CacheState.STREAMING );
                            list_changed = true;
                        } else {
                            audio.cacheService.setStatus(
                                    cache_slot_id,
                                    CacheState.PLAYING );
                            list_changed = true;
                        }
                    } else {
                        // Not playing, check if paused
                        boolean isPaused = audio.audioService.isPaused();

                        if (isPaused) {
                            audio.cacheService.setStatus(
                                    cache_slot_id,
                                    CacheState.PAUSED );
                            list_changed = true;
                        }
                    }
                }
            }
        } else {
            // No AudioService: only prune cached files according to
            // the current setting.
            int size = audio.playlist.size();
            int i = 0;
            for (; i < size; i++) {
                if (isCancelled())
                    return new Boolean(list_changed);

                AudioItem item = audio.playlist.getItem(i);
                if (item == null)
                    continue;

                String cache_slot_id = item.getKey();

                if (audio.cacheService.contains(cache_slot_id)) {
                    CacheItem cached_item = audio.cacheService.getItem(cache_slot_id);
                    boolean should_remove = false;

                    // Decides whether to delete the cached file of this slot.
                    // An entry without a data file is left alone.
                    if (cached_item.isCached()) {
                        if (!keep_cache) {
                            should_remove = true;
                        } else {
                            should_remove = !audio.isCached(cache_slot_id);
                        }
                        if (should_remove) {
                            audio.cacheService.setCached(cache_slot_id, false);
                            list_changed = true;
                        }
                    }
                }
            }
        }
        return new Boolean(list_changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Only refresh the adapter if we actually changed something
        Boolean list_changed = (Boolean) obj;
        if (!isCancelled() && list_changed) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter == null) {
                return;
            }
            adapter.notifyDataSetChanged();
        }
    }
}
