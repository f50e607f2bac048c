/*
 * Passes the result of loading one playlist item's track details to the activity's track-info
 * display. When loading fails it shows empty metadata instead.
 */
package com.braneno.bus.telolet.terlengkap;

final class AudioItemLoadListener implements TrackLoadListener3 {
    private final Audio111312 activity;
    private final AudioItem item;

    AudioItemLoadListener(Audio111312 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onTrackLoaded(TrackMetadata result) {
        activity.showTrackInfo(item, result);
    }

    @Override
    public void onError(String msg, int error) {
        String errmsg = "onError: " + error + " for: " + msg;

        switch (error)
        {
            // Error codes -1 and -3 also store the failed message string as the activity's
            // lastTrackUrl. Every error, including these two, still shows the item with empty
            // metadata.
            case -1:
            case -3:
                activity.lastTrackUrl = msg;
                break;
        }
        activity.showTrackInfo(item, TrackMetadata.empty());
    }
}
