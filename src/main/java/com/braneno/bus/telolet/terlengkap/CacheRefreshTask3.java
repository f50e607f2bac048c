package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask3 extends AsyncTask {
    Audio111375 activity;

    @Override
    protected final Object doInBackground(Object params[]) {
        if (activity.playlist == null || activity.audioCacheService == null)
            return new Boolean(false);

        boolean cacheAll = AppSettings.a();
        boolean streaming = AppSettings.b();
        boolean changed = false;

        if (activity.audioService != null) {
            boolean playlistOwnsPlayback = activity.playlist.b(activity.audioService.t());
            AudioItem current = playlistOwnsPlayback ? activity.audioService.z() : AudioItem.a();
            int count = activity.playlist.c();

            for (int i = 0; i < count && !isCancelled(); i++) {
                AudioItem item = activity.playlist.b(i);
                if (item == null) continue;
                String url = item.b();
                boolean isCurrent = item.a(current);

                if (activity.audioCacheService.b(url)) {
                    CacheItem cached = activity.audioCacheService.a(url);

                    if (cached.c() && !(cacheAll && activity.isProtectedItem(url))) {
                        activity.audioCacheService.a(url, false);
                        changed = true;
                    }

                    CacheState cacheState = cached.b();
                    if (streaming && cacheState == CacheState.QUEUED) {
                        if (item.l() && !item.e().b())
                            activity.audioCacheService.a(item.b(), false, false);
                    } else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
                            && (!playlistOwnsPlayback || !isCurrent)) {
                        activity.audioCacheService.a(url, CacheState.STOPPED);
                        changed = true;
                    }
                }

                if (playlistOwnsPlayback && isCurrent) {
                    if (activity.audioService.B()) {
                        if (activity.audioService.F()) {
                            activity.audioCacheService.a(url, CacheState.STREAMING);
                        } else {
                            activity.audioCacheService.a(url, CacheState.PLAYING);
                        }
                        changed = true;
                    } else if (activity.audioService.C()) {
                        activity.audioCacheService.a(url, CacheState.PAUSED);
                        changed = true;
                    }
                }
            }
        } else {
            // Player service not bound: only the cache flags are updated
            int count = activity.playlist.c();
            for (int i = 0; i < count && !isCancelled(); i++) {
                AudioItem item = activity.playlist.b(i);
                if (item == null) continue;
                String url = item.b();
                if (activity.audioCacheService.b(url)) {
                    CacheItem cached = activity.audioCacheService.a(url);
                    if (cached.c() && !(cacheAll && activity.isProtectedItem(url))) {
                        activity.audioCacheService.a(url, false);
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
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
