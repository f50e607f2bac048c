/*
 * Receives the track info for one item and shows it in dialog 2. It removes dialog 3 and clears
 * the pending item, copies title and description from the item and artist, album and year from the
 * result, then clears the running task and shows the dialog.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoHandler implements TrackInfoListener2
{
    final Audio111342 activity;
    final AudioItem item;

    TrackInfoHandler(Audio111342 paramAudio111342, AudioItem paramAudioItem)
    {
        this.activity = paramAudio111342;
        this.item = paramAudioItem;
    }

    public final void onTrackInfo(TrackInfo paramTrackInfo)
    {
        this.activity.removeDialog(3);
        Audio111342.clearPendingItem(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        // A null result blanks artist, album and year instead of failing, so the dialog still
        // opens with the item's title and description.
        if (paramTrackInfo != null)
        {
            this.activity.trackInfoArtist = paramTrackInfo.getArtist();
            this.activity.trackInfoAlbum = paramTrackInfo.getAlbum();
            this.activity.trackInfoYear = paramTrackInfo.getYear();
        }
        else
        {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        // Shoutcast is blanked on both paths, so no value from an earlier item is left behind.
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        Audio111342.resetTrackInfoScroll(this.activity);
        this.activity.showingTrackInfo = true;
        Audio111342.clearRunningTask(this.activity);
        this.activity.showDialog(2);
    }
}
