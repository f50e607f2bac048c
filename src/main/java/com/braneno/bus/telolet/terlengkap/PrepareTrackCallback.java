package com.braneno.bus.telolet.terlengkap;

final class PrepareTrackCallback implements TrackInfoListener2 {
    private final Audio111312 activity;
    private final AudioItem item;

    PrepareTrackCallback(Audio111312 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo result) {
        activity.removeDialog(3);
        Audio111312.resetTrackDialog(activity);
        activity.trackInfoTitle = item.getTitle();
        if (result != null)
        {
            activity.trackInfoArtist = result.getArtist();
            activity.trackInfoAlbum = result.getAlbum();
            activity.trackInfoYear = result.getYear();
        }
        else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoUrl = item.getUrl();
        Audio111312.access$4600(activity);
        activity.trackDialogOpen = true;
        Audio111312.access$5300(activity);
        activity.showDialog(2);
    }
}
