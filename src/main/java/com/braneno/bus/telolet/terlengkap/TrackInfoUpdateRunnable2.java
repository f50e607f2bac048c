/*
 * Opens the track info dialog for an item showing only its title and description, with artist,
 * album, year and shoutcast blank.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoUpdateRunnable2 implements Runnable
{
    final Audio111347 activity;
    final AudioItem item;
    
    TrackInfoUpdateRunnable2(final Audio111347 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void run() {
        // Follows the same order as TrackInfoCallback6 with a null result: close dialog 3, clear
        // the request, fill the fields, set the flag, then show dialog 2.
        this.activity.removeDialog(3);
        this.activity.trackInfoTask = null;
        this.activity.pendingTrackItem = null;
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoSource = this.item.getDescription();
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
