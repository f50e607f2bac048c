/*
 * Receives track info for one playlist item and fills the activity's info fields from it before
 * showing dialog 2. Title and path come from the item. Artist, album and genre (which takes the
 * info's year) come from the info, or are set empty when it is null. savedScrollY is reset to 0,
 * which ScrollToEndRunnableB later scrolls to.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlaylistLoadListenerB implements TrackInfoListener2 {

    PlaylistLoadListenerB(Audio111382 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        activity.removeDialog(3);
        activity.pendingTrackItem = null;
        activity.infoTitle = item.getTitle();
        if(trackInfo != null) {
            activity.infoArtist = trackInfo.getArtist();
            activity.infoAlbum = trackInfo.getAlbum();
            activity.infoGenre = trackInfo.getYear();
        } else {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        activity.infoComment = "";
        activity.infoPath = item.getDescription();
        activity.savedScrollY = 0;
        activity.infoDialogVisible = true;
        activity.infoTask = null;
        activity.showDialog(2);
    }

    final Audio111382 activity;
    final AudioItem item;
}
