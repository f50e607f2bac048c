/*
 * Copies a file track's tags into Audio111369's track-info fields and shows dialog 2. First it
 * removes dialog 3 and clears trackInfoTask and trackInfoItem.
 */
package com.braneno.bus.telolet.terlengkap;

// Audio111369's callback of a file's (asset or remote) tag task: fills the track-info dialog and shows it.
final class TrackLoadCallback111369 implements TrackInfoListener2 {
    final Audio111369 audio;
    final AudioItem item;

    TrackLoadCallback111369(Audio111369 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        audio.trackInfoTask = null;
        audio.trackInfoItem = null;
        audio.trackInfoTitle = item.getTitle();
        // A null info comes from an unreadable remote file. The dialog then shows the item's title
        // and description, with blank artist, album and year.
        if (info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        // File tracks carry no Shoutcast status, so this is blank whatever info holds.
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        // Set to zero so a new track's dialog opens at the top, as TrackInfoUpdater111369 also
        // does for streams.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
