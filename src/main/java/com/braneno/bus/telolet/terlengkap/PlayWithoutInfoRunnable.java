/*
 * Closes dialog 3 and opens dialog 2 showing only the item's title, with its description as
 * trackUrl. Artist, album, year and shoutcast are set to empty strings, and the scroll position is
 * reset to 0.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Shows the player dialog with the item's own data only.
 */
final class PlayWithoutInfoRunnable implements Runnable
{
    final Audio111388 activity;
    final AudioItem item;

    PlayWithoutInfoRunnable(
        Audio111388 activity,
        AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        activity.removeDialog(3);
        // Fields are cleared before the title is written, so the clear cannot erase it.
        activity.clearTrackInfoFields();
        activity.pendingTrackItem = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackUrl = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
