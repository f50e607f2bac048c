/*
 * Shows dialog id 2 for an item with only its title and description. Before that it clears the
 * pending load and blanks artist, album, year and shoutcast, so no values from an earlier item
 * remain.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnable9
    implements Runnable
{
    final Audio111348 audio;
    final AudioItem item;

    PlayTrackRunnable9(Audio111348 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void run()
    {
        audio.removeDialog(3);
        audio.pendingTrackInfoItem = null;
        audio.trackInfoTask = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        // The scroll offset goes back to 0 so the dialog opens at the top rather than at an
        // earlier item's position. showingTrackInfo is set before the dialog is shown.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
