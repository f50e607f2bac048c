package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback6 implements TrackInfoListener2
{
    final Audio111347 activity;
    final AudioItem item;
    
    TrackInfoCallback6(final Audio111347 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audio111347.access$5000(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        if (trackInfo != null) {
            this.activity.trackInfoArtist = trackInfo.getArtist();
            this.activity.trackInfoAlbum = trackInfo.getAlbum();
            this.activity.trackInfoYear = trackInfo.getYear();
        }
        else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoSource = this.item.getSource();
        Audio111347.access$4600(this.activity);
        this.activity.showingTrackInfo = true;
        Audio111347.access$5300(this.activity);
        this.activity.showDialog(2);
    }
}
