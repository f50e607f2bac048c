/*
 * Receives the track info result, fills the activity's track info fields and then swaps dialog 3
 * for dialog 2. The title and trackUrl always come from the item, the latter from its description.
 * Artist, album and year come from the result, or become empty strings when the result is null.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Shows the player dialog with the retrieved track metadata.
 */
final class MetadataHandler
    implements TrackInfoListener2
{
    final Audio111388 activity;
    final AudioItem item;

    MetadataHandler(Audio111388 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    /** {@inheritDoc} */
    @Override
    public final void onTrackInfo(TrackInfo result)
    {
        activity.removeDialog(3);
        // Fields are cleared before any are written, so no value from an earlier track survives.
        activity.clearTrackInfoFields();
        activity.trackInfoTitle = item.getTitle();

        if (result != null)
        {
            activity.trackInfoArtist = result.getArtist();
            activity.trackInfoAlbum = result.getAlbum();
            activity.trackInfoYear = result.getYear();
        }
        else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }

        // The shoutcast field is never taken from the result, so it is always empty here.
        activity.trackInfoShoutcast = "";
        activity.trackUrl = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        // pendingTrackItem is cleared before the dialog opens, so the request counts as finished
        // by then.
        activity.pendingTrackItem = null;
        activity.showDialog(2);
    }
}
