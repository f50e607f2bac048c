/*
 * Passes a loaded track's metadata, or an empty TrackMetadata on error, to the activity's
 * showTrackInfo for one item, so the info is shown either way.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadCallback2 implements TrackLoadListener3 {
    final Audio111389 activity;
    final AudioItem item;

    TrackLoadCallback2(Audio111389 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata metadata) {
        activity.showTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String html, int error) {
        String logMsg = "onError: " + error + " for: " + html;
        // Only error codes -3 and -1 store the html argument in lastHtml; other codes just fall
        // back to empty metadata.
        switch (error) {
            case -3:
            case -1:
                activity.lastHtml = html;
                break;
            default:
                break;
        }
        activity.showTrackInfo(item, TrackMetadata.empty());
    }
}
