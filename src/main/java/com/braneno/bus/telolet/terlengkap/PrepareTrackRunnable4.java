/*
 * Posted to the UI thread to close dialog 3, hand the item and its metadata to Audio111347 through
 * postTrackInfo, then open dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class PrepareTrackRunnable4 implements Runnable
{
    final Audio111347 activity;
    final AudioItem item;
    final TrackMetadata result;
    
    PrepareTrackRunnable4(final Audio111347 activity, final AudioItem item, final TrackMetadata result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.postTrackInfo(this.item, this.result);
        // The flag is set before showDialog(2). DialogCancelListener13 and DialogClickListener10
        // clear it again.
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
