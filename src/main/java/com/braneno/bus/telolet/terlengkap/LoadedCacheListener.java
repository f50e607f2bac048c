package com.braneno.bus.telolet.terlengkap;

/**
 * Broadcasts the state changes of a cache that AudioCacheService loaded from its file.
 */
final class LoadedCacheListener implements CacheListener {
    private final AudioCacheService$AudioCacheLoaderReceiver receiver;

    LoadedCacheListener(AudioCacheService$AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String uri, CacheState status) {
        receiver.service.broadcastStatusChange(uri, status);
    }
}
