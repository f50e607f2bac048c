package com.braneno.bus.telolet.terlengkap;

final class TrackInfoLoadListener implements TrackInfoListener2 {
    final Audio111328 audio;
    final AudioItem item;

    TrackInfoLoadListener(Audio111328 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.audio.removeDialog(3);
        Audio111328.clearTrackInfo(this.audio);
        this.audio.trackInfoTitle = this.item.getTitle();
        if (info != null) {
            this.audio.trackInfoArtist = info.getArtist();
            this.audio.trackInfoAlbum = info.getAlbum();
            this.audio.trackInfoYear = info.getYear();
        } else {
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
            this.audio.trackInfoYear = "";
        }
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoGenre = this.item.getGenre();
        Audio111328.updateTrackDetails(this.audio);
        this.audio.showingTrackInfo = true;
        Audio111328.updateTrackInfoViews(this.audio);
        this.audio.showDialog(2);
    }
}
