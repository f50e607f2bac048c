package com.braneno.bus.telolet.terlengkap;

final class TrackPlayAfterLoadRunnable implements Runnable {

    TrackPlayAfterLoadRunnable(Audio111382 activity, AudioItem item, TrackMetadata result) {
        this.activity = activity;
        this.item     = item;
        this.result   = result;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio111382.access$3200(activity, item, result);
        Audio111382.access$4600(activity);
        activity.infoDialogVisible = true;
        activity.showDialog(2);
        Audio111382.access$4100(activity, item.getId());
    }

    final Audio111382  activity;
    final AudioItem    item;
    final TrackMetadata result;
}
