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
		activity.removeDialog(3);
		Audio111379.clearTrackInfo(activity);
		Audio111379.refreshTrackInfoPanel(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoSubtitle = item.getSubtitle();
		Audio111379.updateTrackInfoView(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
	
}
