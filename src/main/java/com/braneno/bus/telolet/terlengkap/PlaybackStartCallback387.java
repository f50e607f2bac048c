/*
 * Receives the looked-up info for one item and opens dialog 2 with it. It closes dialog 3, clears
 * the pending item and the task, takes the title and description from the item, and takes the
 * artist, album and year from the info.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlaybackStartCallback387 implements TrackInfoListener2 {
    final Audio111387 audio;
    final AudioItem item;

    PlaybackStartCallback387(Audio111387 activity, AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        audio.pendingItem = null;
        audio.trackInfoTitle = item.getTitle();
        // A null info blanks the artist, album and year, so values left from an earlier item never
        // appear. The shoutcast field is blanked in both cases.
        if (info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getYear();
        } else {
            audio.trackInfoYear = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoArtist = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.showingTrackInfo = true;
        audio.trackInfoTask = null;
        audio.showDialog(2);
    }
}
