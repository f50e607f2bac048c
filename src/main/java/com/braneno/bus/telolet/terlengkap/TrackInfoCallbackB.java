/*
 * When track info arrives, removes dialog 3 and clears the running task and pending item. It then
 * fills the activity's info fields from the item and the info, using empty strings when the info
 * is null. Finally it marks the info dialog visible and shows dialog 2.
 */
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
        this.audio.infoTask = null;
        this.audio.infoTitle = this.item.getTitle();
        if (info != null) {
            this.audio.infoArtist = info.getArtist();
            this.audio.infoAlbum = info.getAlbum();
            this.audio.infoGenre = info.getYear();
        }
        else {
            this.audio.infoArtist = "";
            this.audio.infoAlbum = "";
            this.audio.infoGenre = "";
        }
        this.audio.infoComment = "";
        this.audio.infoDetails = this.item.getDescription();
        // The flag is raised before showDialog; the cancel and dismiss listeners lower it again.
        this.audio.infoDialogVisible = true;
        this.audio.pendingTrackItem = null;
        this.audio.showDialog(2);
    }
}
