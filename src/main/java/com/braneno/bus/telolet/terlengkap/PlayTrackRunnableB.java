package com.braneno.bus.telolet.terlengkap;

/**
 * Shows track info, updates the main panel, and starts
 * audio loading after metadata retrieval completes.
 */
final class PlayTrackRunnableB implements Runnable
{
    final Audio111389 activity;
    final AudioItem item;
    final TrackMetadata callback;

    PlayTrackRunnableB(
        Audio111389 activity,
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
        activity.setTrackInfo(item, callback);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
