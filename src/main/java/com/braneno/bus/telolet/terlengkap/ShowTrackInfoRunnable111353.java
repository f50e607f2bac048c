package com.braneno.bus.telolet.terlengkap;

final class ShowTrackInfoRunnable111353 implements Runnable {
    final Audio111353 audio;
    final AudioItem item;

    ShowTrackInfoRunnable111353(Audio111353 a, AudioItem i) {
        this.audio = a;
        this.item = i;
    }

    public final void run() {
        audio.removeDialog(3);
        Audio111353.clearMetadata(audio);
        Audio111353.hideTrackInfo(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoUrl = item.getUrl();
        
        Audio111353.refreshPlaybackUi(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
