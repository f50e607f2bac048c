package com.braneno.bus.telolet.terlengkap;

final class TrackInfoRunnable6
    implements Runnable
{

    final Audio111354 activity;
    final AudioItem item;

    TrackInfoRunnable6(Audio111354 audio1111354, AudioItem audioitem)
    {
        activity = audio1111354;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Audio111354.clearTrackInfoTask(activity);
        Audio111354.stopTrackInfoLoading(activity);
        activity.infoTitle = item.getTitle();
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoExtra = "";
        activity.infoDescription = item.getDescription();
        Audio111354.buildTrackInfo(activity);
        activity.trackInfoShown = true;
        activity.showDialog(2);
    }
}
