/*
 * Receives the loaded TrackInfo for one item on Audio111349 and fills the track info fields. It
 * then shows dialog id 2, after removing dialog id 3 and clearing the pending item.
 */
package com.braneno.bus.telolet.terlengkap;

final class SecondTrackInfoCallback
    implements TrackInfoListener2
{
    final Audio111349 audio;
    final AudioItem item;

    SecondTrackInfoCallback(Audio111349 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        audio.removeDialog(3);
        Audio111349.clearTrackInfoItem(audio);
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
        // Shoutcast text is always blank on this path, because TrackInfo supplies only artist,
        // album and year here.
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio111349.resetScrollY(audio);
        audio.showingTrackInfo = true;
        // clearInfoLoadTask runs only after every field is set. The cancel listener acts only
        // while infoLoadTask is non-null.
        Audio111349.clearInfoLoadTask(audio);
        audio.showDialog(2);
    }
}
