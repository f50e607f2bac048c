package com.braneno.bus.telolet.terlengkap;

final class PrepareTrackRunnable2 implements Runnable {
    final Audio111328 audio;
    final AudioItem item;

    PrepareTrackRunnable2(Audio111328 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio111328.clearTrackInfo(this.audio);
        Audio111328.updateTrackInfoViews(this.audio);
        this.audio.trackInfoTitle = this.item.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoGenre = this.item.getGenre();
        Audio111328.updateTrackDetails(this.audio);
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
