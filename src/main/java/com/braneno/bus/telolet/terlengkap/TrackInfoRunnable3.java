/*
 * Opens dialog 2 for one item with only the title and description filled. Artist, album, year and
 * shoutcast are set to empty.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoRunnable3 implements Runnable {
	
	final Audio111379 activity;
	final AudioItem item;
	
	TrackInfoRunnable3(Audio111379 audio, AudioItem ai) {
		activity = audio;
		item = ai;
	}

	@Override
	public final void run() {
		// Dialog 3 is removed and the pending item and loader are cleared before dialog 2 is
		// shown.
		activity.removeDialog(3);
		activity.pendingItem = null;
		activity.metadataLoader = null;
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
