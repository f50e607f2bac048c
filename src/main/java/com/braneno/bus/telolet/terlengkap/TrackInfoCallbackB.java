package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallbackB implements TrackInfoListener2 {
    final Audio111333 audio;
    final AudioItem item;
    
    TrackInfoCallbackB(final Audio111333 audio, final AudioItem item) {
        super();
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo info) {
        this.audio.removeDialog(3);
        Audio111333.access$5000(this.audio);
        this.audio.infoTitle = this.item.getTitle();
        if (info != null) {
            this.audio.infoArtist = info.getArtist();
            this.audio.infoAlbum = info.getAlbum();
            this.audio.infoGenre = info.getGenre();
        }
        else {
            this.audio.infoArtist = "";
            this.audio.infoAlbum = "";
            this.audio.infoGenre = "";
        }
        this.audio.infoComment = "";
        this.audio.infoDetails = this.item.getDescription();
        Audio111333.access$4600(this.audio);
        this.audio.infoDialogVisible = true;
        Audio111333.access$5300(this.audio);
        this.audio.showDialog(2);
    }
}
