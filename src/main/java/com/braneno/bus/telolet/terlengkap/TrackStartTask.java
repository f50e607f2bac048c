/*
 * Shows the info dialog for one item without fetched metadata. It removes dialog 3 and clears the
 * task and pending item. It takes title and description from the item, blanks artist, album, genre
 * and comment, marks the dialog visible and shows dialog 2.
 */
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
        this.audio.infoTask = null;
        this.audio.pendingTrackItem = null;
        this.audio.infoTitle = this.item.getTitle();
        this.audio.infoArtist = "";
        this.audio.infoAlbum = "";
        this.audio.infoGenre = "";
        this.audio.infoComment = "";
        this.audio.infoDetails = this.item.getDescription();
        this.audio.infoDialogVisible = true;
        this.audio.showDialog(2);
    }
}
