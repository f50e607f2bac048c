package com.braneno.bus.telolet.terlengkap;

final class PlaylistLoadListener implements TrackInfoListener2 {

    PlaylistLoadListener(Audio111381 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onResult(TrackInfo trackInfo) {
        activity.removeDialog(3);
        Audio111381.access$5000(activity);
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
        Audio111381.access$4600(activity);
        activity.infoDialogVisible = true;
        Audio111381.access$5300(activity);
        activity.showDialog(2);
    }

    final Audio111381 activity;
    final AudioItem item;
}
