package com.braneno.bus.telolet.terlengkap;

/**
 * Marks a track of AudioCacheService as no more cached once FileDeleteTask deleted its file.
 */
final class DeleteCallback {
    private final AudioCacheService service;
    private final String uri;
    private final String path;

    DeleteCallback(AudioCacheService service, String uri, String path) {
        this.service = service;
        this.uri = uri;
        this.path = path;
    }

    void onDeleted(boolean deleted) {
        if (deleted) {
            service.setCached(uri, false);
            service.setStatus(uri, CacheState.READY);
            service.broadcastDeleted(uri, path);
        } else {
            service.broadcastErrorMessage(uri, "Unable to delete " + path);
        }
    }
}
