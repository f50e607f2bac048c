/*
 * Handles track info for one item. It closes dialog 3, fills the screen's trackInfo fields from
 * the item and the result, clears the loader, and then opens dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback2 implements TrackInfoListener2 {
	
	final Audio111379 activity;
	final AudioItem item;
	
	TrackInfoCallback2(Audio111379 audio, AudioItem ai) {
		activity = audio;
		item = ai;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		activity.removeDialog(3);
		activity.pendingItem = null;
		activity.trackInfoTitle = item.getTitle();
		// A null result sets artist, album and year to empty strings, and the dialog still opens.
		if (trackInfo != null) {
			activity.trackInfoArtist = trackInfo.getArtist();
			activity.trackInfoAlbum = trackInfo.getAlbum();
			activity.trackInfoYear = trackInfo.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		// On this path the shoutcast field is always set to empty.
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.showingTrackInfo = true;
        activity.metadataLoader = null;
        activity.showDialog(2);
	}
	
}
