/*
 * Passes loaded metadata for its item to postTrackInfo. On error it posts empty metadata instead,
 * so the activity receives a result either way.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadCallbackA implements TrackLoadListener3 {
    final Audio111395 activity;
    final AudioItem item;

    TrackLoadCallbackA(final Audio111395 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(final TrackMetadata track) {
        activity.postTrackInfo(item, track);
    }

    @Override
    public final void onError(final String html, final int error) {
        final String message = "onError: " + error + " for: "
                + html;
        switch (error) {
            // Only error codes -3 and -1 save the html in lastHtml; any other code leaves lastHtml
            // unchanged.
            case -3:
            case -1:
                activity.lastHtml = html;
                break;
        }
        activity.postTrackInfo(item, TrackMetadata.empty());
    }
}
