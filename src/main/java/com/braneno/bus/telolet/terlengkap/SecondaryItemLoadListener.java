/*
 * Turns the outcome of loading one item's metadata into a single activity call: success passes the
 * loaded metadata and any error passes TrackMetadata.empty(), so the activity is updated and
 * cleared the same way either way.
 */
package com.braneno.bus.telolet.terlengkap;

final class SecondaryItemLoadListener implements TrackLoadListener3 {
    private final Audio111313 activity;
    private final AudioItem item;

    SecondaryItemLoadListener(Audio111313 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onTrackLoaded(TrackMetadata result) {
        activity.postTrackInfoAndClear(item, result);
    }

    @Override
    public void onError(String msg, int error) {
        String errmsg = "onError: " + error + " for: " + msg;

        switch (error)
        {
            // Only codes -1 and -3 store msg in failedUrl; any other code goes straight to the
            // empty-metadata post.
            case -1:
            case -3:
                activity.failedUrl = msg;
                break;
        }
        activity.postTrackInfoAndClear(item, TrackMetadata.empty());
    }
}
