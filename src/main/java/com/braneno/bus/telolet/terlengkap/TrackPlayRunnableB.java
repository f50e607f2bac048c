package com.braneno.bus.telolet.terlengkap;

final class TrackPlayRunnableB implements Runnable {

    TrackPlayRunnableB(Audio111382 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio111382.access$5000(activity);
        Audio111382.access$5300(activity);
        activity.infoTitle = item.getTitle();
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoComment = "";
        activity.infoPath = item.getPath();
        Audio111382.access$4600(activity);
        activity.infoDialogVisible = true;
        activity.showDialog(2);
    }

    final Audio111382 activity;
    final AudioItem item;
}
