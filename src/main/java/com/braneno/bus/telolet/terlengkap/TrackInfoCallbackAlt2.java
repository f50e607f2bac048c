/*
 * Receives looked-up track info for one AudioItem, fills the Audio111355 activity's info fields,
 * then removes dialog 3 and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallbackAlt2
    implements TrackInfoListener2
{

    final Audio111355 activity;
    final AudioItem item;

    TrackInfoCallbackAlt2(Audio111355 audio1113551, AudioItem audioitem)
    {
        activity = audio1113551;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        activity.trackInfoTask = null;
        activity.infoTitle = item.getTitle();
        // With null info, artist, album and genre become empty strings, so no values from an
        // earlier track remain.
        if(trackinfo != null)
        {
            activity.infoArtist = trackinfo.getArtist();
            activity.infoAlbum = trackinfo.getAlbum();
            // infoGenre receives the year from TrackInfo.
            activity.infoGenre = trackinfo.getYear();
        } else
        {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        activity.infoExtra = "";
        activity.infoDescription = item.getDescription();
        // Resets the scroll offset so the newly shown dialog starts at the top.
        activity.infoScrollY = 0;
        activity.trackInfoShown = true;
        activity.pendingTrackItem = null;
        activity.showDialog(2);
    }
}
