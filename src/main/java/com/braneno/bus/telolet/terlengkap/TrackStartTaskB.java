/*
 * Removes dialog 3, passes the item and metadata to postTrackInfo, marks the info dialog visible
 * and shows dialog 2. The metadata is fixed when the task is constructed.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackStartTaskB implements Runnable {
    final Audio111333 audio;
    final TrackMetadata info;
    final AudioItem item;
    
    TrackStartTaskB(final Audio111333 audio, final AudioItem item, final TrackMetadata info) {
        super();
        this.audio = audio;
        this.item = item;
        this.info = info;
    }
    
    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.postTrackInfo(this.item, this.info);
        this.audio.infoDialogVisible = true;
        this.audio.showDialog(2);
    }
}
