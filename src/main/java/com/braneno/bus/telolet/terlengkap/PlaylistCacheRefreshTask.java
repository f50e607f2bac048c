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

        if (audio.playlist == null || audio.audioCacheService == null)
        {
            if (audio.playlist != null && audio.audioCacheService == null) {
            }
            return Boolean.valueOf(changed);
        }

        boolean clean = AppSettings.a();
        boolean doPreload = AppSettings.b();
        boolean playing = audio.audioService != null;

        if (playing) {
            boolean sameList = audio.playlist.b(audio.audioService.t());

            AudioItem currentItem;
            if (sameList) {
                currentItem = audio.audioService.z();
            } else {
                currentItem = AudioItem.a();
            }

            int sz = audio.playlist.c();

            for (int i = 0; !isCancelled() && i < sz; ++i) {
                AudioItem item = audio.playlist.b(i);

                if (item != null) {
                    String cacheId = item.b();
                    boolean isCurrentId = item.a(currentItem);

                    if (audio.audioCacheService.b(cacheId)) {
                        CacheItem cacheItem = audio.audioCacheService.a(cacheId);

                        if (cacheItem.c() && (!clean || !Audio111319.isCacheProtected(audio, cacheId))) {
                            audio.audioCacheService.a(cacheId, false);
                            changed = true;
                        }

                        CacheState state = cacheItem.b();
                        if (doPreload && state == CacheState.QUEUED)
                        {
                            boolean shouldLoad = item.l();
                            if (shouldLoad) {
                                SourceState src = item.e();
                                if (!src.b())
                                {
                                    audio.audioCacheService.a(item.b(), false, false);
                                }
                            }
                        }
                        else if (state == CacheState.PLAYING || state == CacheState.STREAMING)
                        {
                            if (!sameList || !isCurrentId) {
                                audio.audioCacheService.a(cacheId, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }
                    if (sameList && isCurrentId)
                    {
                        if (audio.audioService.B())
                        {
                            if (audio.audioService.F()) {
                                audio.audioCacheService.a(cacheId, CacheState.STREAMING);
                                changed = true;
                            } else {
                                audio.audioCacheService.a(cacheId, CacheState.PLAYING);
                                changed = true;
                            }
                        }
                        else if (audio.audioService.C())
                        {
                            audio.audioCacheService.a(cacheId, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            int sz = audio.playlist.c();

            for (int i = 0; !isCancelled() && i < sz; ++i) {
                AudioItem item = audio.playlist.b(i);

                if (item != null) {
                    String cacheId = item.b();
                    if (audio.audioCacheService.b(cacheId) && audio.audioCacheService.a(cacheId).c()
                            && (!clean || !Audio111319.isCacheProtected(audio, cacheId))) {
                        audio.audioCacheService.a(cacheId, false);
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
