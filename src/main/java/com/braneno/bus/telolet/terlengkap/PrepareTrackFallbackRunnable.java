/*
 * Shows track info built only from the item: removes dialog 3, resets the info, fills title and
 * genre from the item with the other fields blank, then shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class PrepareTrackFallbackRunnable implements Runnable {
    final Audio111329 audio;
    final AudioItem item;

    PrepareTrackFallbackRunnable(Audio111329 audio, AudioItem audioItem) {
        this.audio = audio;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio111329.clearTrackInfo(this.audio);
        Audio111329.updateTrackInfoViews(this.audio);
        // Fields are filled after the clear and refresh calls, and updateTrackDetails runs only
        // once all of them are set; the item's description goes into the genre field.
        this.audio.trackInfoTitle = this.item.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoGenre = this.item.getDescription();
        Audio111329.updateTrackDetails(this.audio);
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
