/*
 * Receives looked-up track info for one AudioItem, fills the track info fields of Audio111347,
 * closes dialog 3 and opens dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback6 implements TrackInfoListener2
{
    final Audio111347 activity;
    final AudioItem item;
    
    TrackInfoCallback6(final Audio111347 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        this.activity.trackInfoTask = null;
        this.activity.trackInfoTitle = this.item.getTitle();
        // A null result still opens the dialog, with artist, album and year left empty instead of
        // failing.
        if (trackInfo != null) {
            this.activity.trackInfoArtist = trackInfo.getArtist();
            this.activity.trackInfoAlbum = trackInfo.getAlbum();
            this.activity.trackInfoYear = trackInfo.getYear();
        }
        else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        // Shoutcast is always blank on this path. The source comes from the item's description,
        // not from the lookup.
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoSource = this.item.getDescription();
        this.activity.showingTrackInfo = true;
        // With the task and pending item both cleared, LoadCancelListener4 has nothing left to
        // cancel for this request.
        this.activity.pendingTrackItem = null;
        this.activity.showDialog(2);
    }
}
