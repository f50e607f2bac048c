/*
 * Receives the metadata load result for one item in the other activity and passes it to
 * showTrackMetadata. On error it passes empty metadata instead, so the display step runs on
 * success and failure alike.
 */
package com.braneno.bus.telolet.terlengkap;

final class ItemSourceListener2 implements TrackLoadListener3 {
    final Audio111346 activity;
    final AudioItem item;

    ItemSourceListener2(final Audio111346 activity1, final AudioItem audioItem1) {
        activity = activity1;
        item = audioItem1;
    }

    @Override
    public final void onTrackLoaded(final TrackMetadata itemSource1) {
        activity.showTrackMetadata(item, itemSource1);
    }

    @Override
    public final void onError(final String path, final int code) {
        final String prefix = "onError: " + code + " for: " + path;

        switch (code) {
            // Codes -3 and -1 also store the failing path in lastHtml. Every code still falls
            // through to the empty-metadata call.
            case -3:
            case -1:
                activity.lastHtml = path;
                break;
            default:
                break;
        }
        activity.showTrackMetadata(item, TrackMetadata.empty());
    }
}
