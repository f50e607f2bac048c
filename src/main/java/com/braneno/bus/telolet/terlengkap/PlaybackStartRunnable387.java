package com.braneno.bus.telolet.terlengkap;

final class PlaybackStartRunnable387 implements Runnable {
    final Audio111387 audio;
    final AudioItem item;

    PlaybackStartRunnable387(Audio111387 activity, AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio111387.clearTrackInfo(audio);
        Audio111387.prepareTrackInfo(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoUrl = item.getUrl();
        Audio111387.refreshTrackInfo(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
