package com.braneno.bus.telolet.terlengkap;

final class PlaylistLoadListenerB implements TrackInfoListener2 {

    PlaylistLoadListenerB(Audio111382 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onResult(TrackInfo trackInfo) {
        activity.removeDialog(3);
        Audio111382.access$5000(activity);
        activity.infoTitle = item.getTitle();
        if(trackInfo != null) {
            activity.infoArtist = trackInfo.getArtist();
            activity.infoAlbum = trackInfo.getAlbum();
            activity.infoGenre = trackInfo.getGenre();
        } else {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        activity.infoComment = "";
        activity.infoPath = item.getPath();
        Audio111382.access$4600(activity);
        activity.infoDialogVisible = true;
        Audio111382.access$5300(activity);
        activity.showDialog(2);
    }

    final Audio111382 activity;
    final AudioItem item;
}
