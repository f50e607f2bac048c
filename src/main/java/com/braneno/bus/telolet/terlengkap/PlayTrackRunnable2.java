package com.braneno.bus.telolet.terlengkap;

/**
 * Shows track info, updates the main panel, and starts
 * audio loading after metadata retrieval completes.
 */
final class PlayTrackRunnable2 implements Runnable
{
    final Audio111388 activity;
    final AudioItem item;
    final TrackMetadata callback;

    PlayTrackRunnable2(
        Audio111388 activity,
        AudioItem item,
        TrackMetadata callback)
    {
        this.activity = activity;
        this.item = item;
        this.callback = callback;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.showTrackInfo(item, callback);
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
