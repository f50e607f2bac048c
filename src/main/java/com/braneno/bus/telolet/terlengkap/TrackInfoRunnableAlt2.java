/*
 * Shows dialog 2 for an item without looked-up details. It removes dialog 3 and clears the
 * Audio111355 task and pending item. It fills the title and description from the item, blanks
 * artist, album, genre and extra, and resets the scroll.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoRunnableAlt2
    implements Runnable
{

    final Audio111355 activity;
    final AudioItem item;

    TrackInfoRunnableAlt2(Audio111355 audio1113551, AudioItem audioitem)
    {
        activity = audio1113551;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.trackInfoTask = null;
        activity.pendingTrackItem = null;
        activity.infoTitle = item.getTitle();
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoExtra = "";
        activity.infoDescription = item.getDescription();
        activity.infoScrollY = 0;
        activity.trackInfoShown = true;
        activity.showDialog(2);
    }
}
