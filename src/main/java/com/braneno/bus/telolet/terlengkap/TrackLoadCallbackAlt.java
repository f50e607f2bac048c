/*
 * Passes the result of loading one AudioItem's metadata to the Audio111355 activity. On error it
 * passes TrackMetadata.empty() instead, so the activity is called back on both success and
 * failure.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadCallbackAlt
    implements TrackLoadListener3
{

    final Audio111355 activity;
    final AudioItem item;

    TrackLoadCallbackAlt(Audio111355 audio1113551, AudioItem audioitem)
    {
        activity = audio1113551;
        item = audioitem;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata trackmetadata)
    {
        activity.onTrackMetadataLoaded(item, trackmetadata);
    }

    @Override
    public final void onError(String s, int i)
    {
        String message = "onError: " + i + " for: " + s;
        switch(i)
        {
        default:
            break;

        // Codes -3 and -1 also store the failing string in failedUrl; other codes only fall back
        // to empty metadata.
        case -3: 
        case -1: 
            activity.failedUrl = s;
            break;
        }
        activity.onTrackMetadataLoaded(item, TrackMetadata.empty());
    }
}
