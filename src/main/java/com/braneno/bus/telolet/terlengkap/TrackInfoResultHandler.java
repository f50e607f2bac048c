/*
 * Shows fetched track info for one item on the main activity: removes dialog 3, clears old info,
 * takes title and genre from the item and artist, album and year from the result, then refreshes
 * the views and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoResultHandler implements TrackInfoListener2 {
    final Audio111329 audio;
    final AudioItem item;

    TrackInfoResultHandler(Audio111329 audio, AudioItem audioItem) {
        this.audio = audio;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.audio.removeDialog(3);
        Audio111329.clearTrackInfo(this.audio);
        this.audio.trackInfoTitle = this.item.getTitle();
        // A null result leaves artist, album and year empty, and the dialog is still shown.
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
        this.audio.trackInfoGenre = this.item.getDescription();
        Audio111329.updateTrackDetails(this.audio);
        this.audio.showingTrackInfo = true;
        // The views are refreshed after every field and the details are set, just before dialog 2
        // is shown.
        Audio111329.updateTrackInfoViews(this.audio);
        this.audio.showDialog(2);
    }
}
