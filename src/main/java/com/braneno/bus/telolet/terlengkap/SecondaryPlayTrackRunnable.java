package com.braneno.bus.telolet.terlengkap;

final class SecondaryPlayTrackRunnable implements Runnable {
    private final Audio111313 activity;
    private final AudioItem item;
    private final TrackMetadata result;

    SecondaryPlayTrackRunnable(Audio111313 activity, AudioItem item, TrackMetadata result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    @Override
    public void run() {
        activity.removeDialog(3);
        Audio111313.setupTrack(activity, item, result);
        Audio111313.access$4600(activity);
        activity.trackDialogOpen = true;
        activity.showDialog(2);
        Audio111313.refreshCacheState(activity, item.getKey());
    }
}
