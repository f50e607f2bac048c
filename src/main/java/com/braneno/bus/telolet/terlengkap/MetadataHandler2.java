package com.braneno.bus.telolet.terlengkap;

final class MetadataHandler2 implements TrackInfoListener2 {

    final Audio111339 audio;
    final AudioItem item;

    MetadataHandler2(Audio111339 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public void onMetadata(TrackInfo info) {
        audio.removeDialog(3);
        Audio111339.clearTrackInfoState(audio);
        audio.trackInfoTitle = item.getTitle();
        
        if (info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        
        audio.trackInfoShoutcast = "";
        audio.trackInfoExtra = item.getDetails();
        Audio111339.prepareTrackInfo(audio);
        audio.showingTrackInfo = true;
        Audio111339.refreshTrackInfoDisplay(audio);
        audio.showDialog(2);
    }
}
