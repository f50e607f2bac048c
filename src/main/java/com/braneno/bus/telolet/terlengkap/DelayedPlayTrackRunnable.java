/*
 * Shows loaded metadata for one item on Audio111349. It removes dialog id 3, fills the track info,
 * resets the scroll offset, sets showingTrackInfo and then shows dialog id 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class DelayedPlayTrackRunnable
    implements Runnable
{
    final Audio111349 audio;
    final AudioItem item;
    final TrackMetadata result;

    DelayedPlayTrackRunnable(Audio111349 audio, AudioItem item, TrackMetadata tracks)
    {
        this.audio = audio;
        this.item = item;
        result = tracks;
    }
    
    @Override
    public final void run()
    {
        audio.removeDialog(3);
        Audio111349.showTrackInfo(audio, item, result);
        Audio111349.resetScrollY(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        // Runs after dialog id 2 is shown, with the item's key; its boolean result is not used
        // here.
        Audio111349.isNewMetadataUrl(audio, item.getKey());
    }
}
