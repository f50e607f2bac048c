/*
 * Shows dialog id 2 on Audio111349 for an item with only its title and description. It first
 * removes dialog id 3, clears the pending item and load task, and blanks artist, album, year and
 * shoutcast.
 */
package com.braneno.bus.telolet.terlengkap;

final class SecondPlayTrackRunnable2
    implements Runnable
{
    final Audio111349 audio;
    final AudioItem item;

    SecondPlayTrackRunnable2(Audio111349 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void run()
    {
        audio.removeDialog(3);
        Audio111349.clearTrackInfoItem(audio);
        Audio111349.clearInfoLoadTask(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        // The offset is reset before the dialog opens, so it starts at the top rather than at an
        // earlier item's position.
        Audio111349.resetScrollY(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
