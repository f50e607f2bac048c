/*
 * Fills the Audio111375 track-info fields from a TrackInfo result for one item, removes dialog 3
 * and shows dialog 2. Title and description always come from the item. Artist, album and year come
 * from the result, or are blank when it is null, and shoutcast is always blank.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback
        implements TrackInfoListener2 {
    final Audio111375 audio;

    final AudioItem item;

    TrackInfoCallback(Audio111375 audio111375, AudioItem audioitem) {
        audio = audio111375;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo result) {
        audio.removeDialog(3);
        audio.clearTrackInfoFields();
        audio.trackInfoTitle = item.getTitle();
        if (result != null) {
            audio.trackInfoArtist = result.getArtist();
            audio.trackInfoAlbum = result.getAlbum();
            audio.trackInfoYear = result.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDetail = item.getDescription();
        audio.prepareTrackInfoView();
        audio.showingTrackInfo = true;
        audio.clearTrackInfoTask();
        audio.showDialog(2);
    }
}
