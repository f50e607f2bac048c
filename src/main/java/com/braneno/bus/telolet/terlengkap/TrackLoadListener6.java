/*
 * Passes the track load result for one AudioItem to Audio111347.postTrackInfoAndClear. Errors also
 * post, with empty metadata, so the activity gets a result either way.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadListener6 implements TrackLoadListener3
{
    final Audio111347 activity;
    final AudioItem item;
    
    TrackLoadListener6(final Audio111347 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onTrackLoaded(final TrackMetadata trackMetadata) {
        this.activity.postTrackInfoAndClear(this.item, trackMetadata);
    }
    
    @Override
    public final void onError(final String source, final int code) {
        final String message = "onError: " + code + " for: " + source;
        // Case -3 falls through to -1, so both codes record the source in lastBadHtml. Any other
        // code leaves it unchanged.
        switch (code) {
            case -3: {}
            case -1: {
                this.activity.lastBadHtml = source;
                break;
            }
        }
        // Posting empty metadata on every error lets the activity go on with blank details instead
        // of waiting.
        this.activity.postTrackInfoAndClear(this.item, TrackMetadata.empty());
    }
}
