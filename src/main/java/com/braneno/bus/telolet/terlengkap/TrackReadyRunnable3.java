/*
 * Runs once an item's metadata is available. It removes dialog 3 and passes the item and metadata
 * to the Audio111355 activity's applyTrackMetadata. It then resets the scroll offset, marks track
 * info as shown and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackReadyRunnable3
    implements Runnable
{

    final Audio111355 activity;
    final AudioItem item;
    final TrackMetadata metadata;

    TrackReadyRunnable3(Audio111355 audio1113551, AudioItem audioitem, TrackMetadata trackmetadata)
    {
        activity = audio1113551;
        item = audioitem;
        metadata = trackmetadata;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.applyTrackMetadata(item, metadata);
        activity.infoScrollY = 0;
        activity.trackInfoShown = true;
        activity.showDialog(2);
    }
}
