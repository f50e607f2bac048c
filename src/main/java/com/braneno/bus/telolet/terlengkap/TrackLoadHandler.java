/*
 * Passes a loaded track's metadata to the activity for its item. On error it records the url in
 * lastError for codes -3 and -1 only, then applies empty metadata, so the activity is updated on
 * both paths.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Handles track load success and error callbacks.
 */
final class TrackLoadHandler
    implements TrackLoadListener3
{
    final Audio111388 activity;
    final AudioItem item;

    TrackLoadHandler(Audio111388 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    /** {@inheritDoc} */
    @Override
    public final void onTrackLoaded(TrackMetadata result)
    {
        activity.applyTrackMetadata(item, result);
    }

    /** {@inheritDoc} */
    @Override
    public final void onError(String url, int errorCode)
    {
        String message = "onError: " + errorCode + " for: " + url;

        // Codes other than -3 and -1 leave lastError unchanged.
        switch (errorCode)
        {
            case -3:
            case -1:
                activity.lastError = url;
                break;
            default:
                break;
        }
        // Runs for every error code, whether or not the url was recorded.
        activity.applyTrackMetadata(item, TrackMetadata.empty());
    }
}
