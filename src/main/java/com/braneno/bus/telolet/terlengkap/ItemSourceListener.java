/*
 * Receives the metadata load result for one audio item and passes it to the activity through
 * postTrackMetadata. On error it passes empty metadata instead, so the activity's display step
 * runs on success and failure alike.
 */
package com.braneno.bus.telolet.terlengkap;

final class ItemSourceListener implements TrackLoadListener3 {
    final Audio111345 activity;
    final AudioItem item;

    ItemSourceListener(final Audio111345 activity1, final AudioItem audioItem1) {
        activity = activity1;
        item = audioItem1;
    }

    @Override
    public final void onTrackLoaded(final TrackMetadata itemSource1) {
        Audio111345.postTrackMetadata(activity, item, itemSource1);
    }

    @Override
    public final void onError(final String path, final int code) {
        final String prefix = "onError: " + code + " for: " + path;

        switch (code) {
            // Codes -3 and -1 also record the failing path in lastHtml. Every error code, these
            // included, posts empty metadata below.
            case -3:
            case -1:
                activity.lastHtml = path;
                break;
            default:
                break;
        }
        Audio111345.postTrackMetadata(activity, item, TrackMetadata.empty());
    }
}
