package com.braneno.bus.telolet.terlengkap;

/**
 * Runnable that shows the track info dialog with only the item's own details.
 */
final class PrepareTrackRunnable implements Runnable {

    final Audio111319 audio;
    final AudioItem item;

    PrepareTrackRunnable(Audio111319 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.dismissTrackDialog();
        audio.resetTrackInfo();
        audio.trackInfoTitle = item.c();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoExtra = item.d();
        audio.refreshTrackViews();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
