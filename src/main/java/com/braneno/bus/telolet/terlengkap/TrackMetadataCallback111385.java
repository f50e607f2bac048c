/*
 * Copies a file track's tags into Audio111385's track-info fields and shows dialog 2. First it
 * removes dialog 3 and clears infoLoadTask and pendingTrackItem.
 */
package com.braneno.bus.telolet.terlengkap;

// Audio111385's callback of a file's (asset or remote) tag task: fills the track-info dialog and shows it.
final class TrackMetadataCallback111385 implements TrackInfoListener2 {
    final Audio111385 audio;
    final AudioItem item;

    TrackMetadataCallback111385(Audio111385 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        audio.infoLoadTask = null;
        audio.pendingTrackItem = null;
        audio.trackInfoTitle = item.getTitle();
        // A null info means the remote file could not be read. Artist, album and year are then
        // blank, while the title and description still come from the item.
        if (info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        // File tracks have no Shoutcast status, so this field is blank on both branches.
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
