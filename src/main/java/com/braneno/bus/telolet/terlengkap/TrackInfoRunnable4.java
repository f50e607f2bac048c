/*
 * Shows dialog 2 for an AudioItem using only its title and description, with artist, album, year
 * and shoutcast left blank. Before that it removes dialog 3 and clears the pending item and
 * metadata task.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoRunnable4 implements Runnable {
    final Audio111389 activity;
    final AudioItem item;

    TrackInfoRunnable4(Audio111389 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.pendingItem = null;
        activity.currentMetadataTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
