package com.braneno.bus.telolet.terlengkap;

final class ShowTrackDialogRunnable implements Runnable {
    private final Audio111312 activity;
    private final AudioItem item;

    ShowTrackDialogRunnable(Audio111312 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        activity.removeDialog(3);
        Audio111312.resetTrackDialog(activity);
        Audio111312.access$5300(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoUrl = item.getUrl();
        Audio111312.access$4600(activity);
        activity.trackDialogOpen = true;
        activity.showDialog(2);
    }
}
