package com.braneno.bus.telolet.terlengkap;

final class TrackInfoLoadedHandler22 implements TrackInfoListener2 {
    final Audio111346 activity;
    final AudioItem item;

    TrackInfoLoadedHandler22(final Audio111346 activity1, final AudioItem audioItem1) {
        activity = activity1;
        item = audioItem1;
    }

    @Override
    public final void onInfoLoaded(final TrackInfo trackInfo) {
        activity.removeDialog ( 3 );
        Audio111346.clearTrackInfoFields ( activity );

        activity.trackInfoTitle = item.getTitle();
        if (trackInfo != null) {
            activity.trackInfoArtist = trackInfo.getArtist ();
            activity.trackInfoAlbum = trackInfo.getAlbum ();
            activity.trackInfoYear = trackInfo.getYear ();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }

        activity.trackInfoShoutcast = "";
        activity.trackInfoLink = item.getLink();

        Audio111346.prepareTrackInfoDialog(activity);
        activity.showingTrackInfo = true;
        Audio111346.resetTrackInfoState(activity);
        activity.showDialog ( 2 );
    }
}
