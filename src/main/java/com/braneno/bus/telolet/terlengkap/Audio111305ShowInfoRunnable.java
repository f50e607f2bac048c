package com.braneno.bus.telolet.terlengkap;

final class Audio111305ShowInfoRunnable implements Runnable {
    final AudioItem track;
    final Audio111305 audio;

    Audio111305ShowInfoRunnable(Audio111305 a, AudioItem audioItem) {
        this.audio = a;
        this.track = audioItem;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio111305.clearTrackInfo(this.audio);
        Audio111305.resetInfoFields(this.audio);

        this.audio.trackInfoTitle = this.track.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoUrl = this.track.getUrl();

        Audio111305.prepareInfoDialog(this.audio);
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
