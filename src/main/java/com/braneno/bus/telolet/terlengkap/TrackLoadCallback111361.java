/*
 * Copies a file track's tags into Audio111361's track fields after removing dialog 3 and clearing
 * metadataTask and pendingItem, then shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

// Audio111361's callback of a file's (asset or remote) tag task: fills the track-info dialog and shows it.
final class TrackLoadCallback111361 implements TrackInfoListener2 {
	final Audio111361 audio;
	final AudioItem item;

	TrackLoadCallback111361(Audio111361 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		audio.removeDialog(3);
		audio.metadataTask = null;
		audio.pendingItem = null;
		audio.trackTitle = item.getTitle();
		// A null info leaves artist, album and year as empty strings, while the title and
		// description still come from the item.
		if (info != null) {
			audio.trackArtist = info.getArtist();
			audio.trackAlbum = info.getAlbum();
			audio.trackYear = info.getYear();
		} else {
			audio.trackArtist = "";
			audio.trackAlbum = "";
			audio.trackYear = "";
		}
		audio.trackShoutcast = "";
		audio.trackDescription = item.getDescription();
		// TrackInfoScrollRunnable111361 scrolls to this value, so zero opens the dialog at its
		// top.
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
