package com.braneno.bus.telolet.terlengkap;

final class TrackReadyRunnable2 implements Runnable {

    final Audio111339 audio;
    final AudioItem item;

    TrackReadyRunnable2(Audio111339 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public void run() {
        audio.removeDialog(3);
        Audio111339.clearTrackInfoState(audio);
        Audio111339.refreshTrackInfoDisplay(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoExtra = item.getDetails();
        Audio111339.prepareTrackInfo(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
