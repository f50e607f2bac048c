/*
 * Passes loaded metadata for its item to the activity's postTrackInfo. On an error it records the
 * failing id in lastBadHtml for codes -1 and -3, then posts empty metadata.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadListener387 implements TrackLoadListener3 {
    final Audio111387 audio;
    final AudioItem item;

    TrackLoadListener387(Audio111387 activity, AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata metadata) {
        audio.postTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String id, int code) {
        String message = "onError: " + code + " for: " + id;
        switch (code) {
            default:
                break;
            case -3:
            case -1:
                audio.lastBadHtml = id;
                break;
        }
        // Every error code reaches this line, so the activity always receives a reply for the
        // item, even when the lookup fails.
        audio.postTrackInfo(item, TrackMetadata.empty());
    }
}
