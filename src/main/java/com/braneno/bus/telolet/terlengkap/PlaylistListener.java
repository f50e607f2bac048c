package com.braneno.bus.telolet.terlengkap;

/**
 * The audio cache: what it knows of each track, by the track's key (its URI).
 */
public interface PlaylistListener {
    void setFilePath(String uri, String path);

    CacheItem getItem(String uri);

    void updateItemProgress(String uri, int progress, CacheState state);

    void setListener(CacheListener listener);

    CacheState getStatus(String uri);

    void setStatus(String uri, CacheState status);

    String getFilePath(String uri);

    void setProgress(String uri, int progress);

    void setCached(String uri, boolean cached);

    String getCacheDirectory();

    String getAlternatePath(String uri);

    String createTempPath(String uri);

    boolean contains(String uri);

    boolean isCached(String uri);
}
