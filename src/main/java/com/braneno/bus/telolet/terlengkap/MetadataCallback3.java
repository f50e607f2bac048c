package com.braneno.bus.telolet.terlengkap;

/**
 * Callback that fills in and shows the track info dialog.
 */
final class MetadataCallback3 implements TrackInfoListener2 {

    final Audio111319 audio;
    final AudioItem item;

    MetadataCallback3(Audio111319 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void a(TrackInfo info) {
        audio.removeDialog(3);
        audio.dismissTrackDialog();

        audio.trackInfoTitle = item.c();
        if (info != null) {
            audio.trackInfoArtist = info.c();
            audio.trackInfoAlbum = info.d();
            audio.trackInfoYear = info.e();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoExtra = item.d();

        audio.refreshTrackViews();
        audio.showingTrackInfo = true;
        audio.resetTrackInfo();
        audio.showDialog(2);
    }
}
