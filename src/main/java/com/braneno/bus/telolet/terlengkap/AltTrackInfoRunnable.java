/*
 * Shows dialog 2 for an AudioItem with only its title and description, leaving artist, album, year
 * and shoutcast blank, after removing dialog 3 and clearing the metadata task and pending item.
 */
package com.braneno.bus.telolet.terlengkap;

final class AltTrackInfoRunnable implements Runnable {
    final Audio111391 activity;
    final AudioItem item;

    AltTrackInfoRunnable(Audio111391 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.currentMetadataTask = null;
        activity.pendingTrackItem = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoPath = item.getDescription();
        // Resets the saved scroll so the dialog opens at the top.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
