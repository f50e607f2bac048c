package com.braneno.bus.telolet.terlengkap;

final class TrackStartTask implements Runnable {
    final Audio111332 audio;
    final AudioItem item;
    
    TrackStartTask(final Audio111332 audio, final AudioItem item) {
        super();
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio111332.access$5000(this.audio);
        Audio111332.access$5300(this.audio);
        this.audio.infoTitle = this.item.getTitle();
        this.audio.infoArtist = "";
        this.audio.infoAlbum = "";
        this.audio.infoGenre = "";
        this.audio.infoComment = "";
        this.audio.infoDetails = this.item.getDescription();
        Audio111332.access$4600(this.audio);
        this.audio.infoDialogVisible = true;
        this.audio.showDialog(2);
    }
}
