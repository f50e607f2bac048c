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
    public final void onMetadataLoaded(TrackInfo result)
    {
        activity.removeDialog(3);
        activity.clearTrackInfoFields();
        activity.trackTitle = item.getTitle();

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

        activity.trackInfoShoutcast = "";
        activity.trackUrl = item.getUrl();
        Audio111388.updateControls(activity);
        activity.showingTrackInfo = true;
        Audio111388.resetTrackInfoState(activity);
        activity.showDialog(2);
    }
}
