package com.braneno.bus.telolet.terlengkap;

/**
 * Broadcasts the state changes of the cache that AudioCacheService made itself.
 */
final class ServiceCacheListener implements CacheListener {
    private final AudioCacheService service;

    ServiceCacheListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String uri, CacheState status) {
        service.broadcastStatusChange(uri, status);
    }
}
