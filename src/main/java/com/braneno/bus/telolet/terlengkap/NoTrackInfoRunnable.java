/*
 * Shows dialog 2 with only the item's title and description. It removes dialog 3, discards the
 * previous fields and task, and blanks artist, album, year and shoutcast. It then prepares the
 * view, sets showingTrackInfo and shows the dialog.
 */
package com.braneno.bus.telolet.terlengkap;

final class NoTrackInfoRunnable
        implements Runnable {
    final Audio111375 audio;

    final AudioItem item;

    NoTrackInfoRunnable(Audio111375 audio111375, AudioItem audioitem) {
        this.audio = audio111375;
        this.item = audioitem;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.clearTrackInfoFields();
        this.audio.clearTrackInfoTask();
        this.audio.trackInfoTitle = this.item.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDetail = this.item.getDescription();

        this.audio.prepareTrackInfoView();
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
