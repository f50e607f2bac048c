package com.braneno.bus.telolet.terlengkap;

final class PrepareTrackRunnableAlt implements Runnable
{
    final Audio111348 activity;
    final AudioItem item;
    final TrackMetadata result;
    
    PrepareTrackRunnableAlt(final Audio111348 activity, final AudioItem item, final TrackMetadata result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio111348.access$3200(this.activity, this.item, this.result);
        Audio111348.access$4600(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        Audio111348.access$4100(this.activity, this.item.getKey());
    }
}
