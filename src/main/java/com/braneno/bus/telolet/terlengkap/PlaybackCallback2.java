/*
 * Receives the result of a track load for one item and always ends by calling showTrackInfo. On an
 * error it passes empty metadata instead.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlaybackCallback2
        implements TrackLoadListener3 {
    final Audio111375 audio;

    final AudioItem item;

    PlaybackCallback2(Audio111375 audio111375, AudioItem audioitem) {
        this.audio = audio111375;
        this.item = audioitem;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata result) {
        this.audio.showTrackInfo(item, result);
    }

    @Override
    public final void onError(String itemName, int errorCode) {
        switch (errorCode) {
            // Codes -3 and -1 also record the failed item name in lastErrorItem; other codes only
            // lead to empty metadata.
            case -3:
            case -1:
                // Remember the item that failed with these error codes
                audio.lastErrorItem = itemName;
                break;
        }
        this.audio.showTrackInfo(item, TrackMetadata.empty());
    }
}
