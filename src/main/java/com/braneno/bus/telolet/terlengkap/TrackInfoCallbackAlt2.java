package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallbackAlt2
    implements TrackInfoListener2
{

    final Audio111355 activity;
    final AudioItem item;

    TrackInfoCallbackAlt2(Audio111355 audio1113551, AudioItem audioitem)
    {
        activity = audio1113551;
        item = audioitem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Audio111355.clearTrackInfoTask(activity);
        activity.infoTitle = item.getTitle();
        if(trackinfo != null)
        {
            activity.infoArtist = trackinfo.getArtist();
            activity.infoAlbum = trackinfo.getAlbum();
            activity.infoGenre = trackinfo.getGenre();
        } else
        {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        activity.infoExtra = "";
        activity.infoDescription = item.getDescription();
        Audio111355.buildTrackInfo(activity);
        activity.trackInfoShown = true;
        Audio111355.stopTrackInfoLoading(activity);
        activity.showDialog(2);
    }
}
