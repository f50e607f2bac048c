/*
 * Shows track info built only from the item on the other activity: removes dialog 3, drops the
 * pending item and task, and fills title and description with the other fields blank. It then
 * resets the scroll and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class PrepareTrackRunnable2 implements Runnable {
    final Audio111328 audio;
    final AudioItem item;

    PrepareTrackRunnable2(Audio111328 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.pendingItem = null;
        this.audio.currentTask = null;
        this.audio.trackInfoTitle = this.item.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        // Zero makes the scroll runnables, which read this value, put the dialog at the top.
        this.audio.trackInfoScrollY = 0;
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
