/*
 * Receives the loaded TrackInfo for one item on Audio111348 and fills the track info fields. It
 * then shows dialog id 2, after removing dialog id 3 and clearing the pending item.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback7
    implements TrackInfoListener2
{
    final Audio111348 audio;
    final AudioItem item;

    TrackInfoCallback7(Audio111348 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        audio.removeDialog(3);
        audio.pendingTrackInfoItem = null;
        audio.trackInfoTitle = item.getTitle();
        // A null result blanks artist, album and year, so the dialog still opens with the item's
        // own title and description.
        if(trackinfo != null)
        {
            audio.trackInfoArtist = trackinfo.getArtist();
            audio.trackInfoAlbum = trackinfo.getAlbum();
            audio.trackInfoYear = trackinfo.getYear();
        } else
        {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        // Scroll goes back to the top and trackInfoTask is cleared before the dialog shows. After
        // that, CancelTrackLoadOnCancel finds no task and does nothing.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.trackInfoTask = null;
        audio.showDialog(2);
    }
}
