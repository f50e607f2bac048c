package com.braneno.bus.telolet.terlengkap;

final class TrackPlayRunnable implements Runnable {

    TrackPlayRunnable(Audio111381 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio111381.access$5000(activity);
        Audio111381.access$5300(activity);
        activity.infoTitle = item.getTitle();
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoComment = "";
        activity.infoPath = item.getPath();
        Audio111381.access$4600(activity);
        activity.infoDialogVisible = true;
        activity.showDialog(2);
    }

    final Audio111381 activity;
    final AudioItem item;
}
