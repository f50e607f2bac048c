package com.braneno.bus.telolet.terlengkap;

final class TrackInfoUpdateRunnable2 implements Runnable
{
    final Audio111347 activity;
    final AudioItem item;
    
    TrackInfoUpdateRunnable2(final Audio111347 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio111347.access$5000(this.activity);
        Audio111347.access$5300(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoSource = this.item.getSource();
        Audio111347.access$4600(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
