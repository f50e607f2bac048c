package com.braneno.bus.telolet.terlengkap;

// Audio111361, on the UI thread: a track's file could not be read; shows the track-info dialog with what the track knows.
final class TrackLoadFailedRunnable111361 implements Runnable {
	final Audio111361 audio;
	final AudioItem item;

	TrackLoadFailedRunnable111361(Audio111361 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.trackTitle = item.getTitle();
		audio.trackArtist = "";
		audio.trackAlbum = "";
		audio.trackYear = "";
		audio.trackShoutcast = "";
		audio.trackDescription = item.getDescription();
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
