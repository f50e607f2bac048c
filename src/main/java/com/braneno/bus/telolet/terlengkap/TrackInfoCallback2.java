package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback2 implements TrackInfoListener2 {
	
	final Audio111379 activity;
	final AudioItem item;
	
	TrackInfoCallback2(Audio111379 audio, AudioItem ai) {
		activity = audio;
		item = ai;
	}

	@Override
	public final void onMetadataLoaded(TrackInfo trackInfo) {
		activity.removeDialog(3);
		Audio111379.clearTrackInfo(activity);
		activity.trackInfoTitle = item.getTitle();
		if (trackInfo != null) {
			activity.trackInfoArtist = trackInfo.getArtist();
			activity.trackInfoAlbum = trackInfo.getAlbum();
			activity.trackInfoYear = trackInfo.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoSubtitle = item.getSubtitle();
		Audio111379.updateTrackInfoView(activity);
		activity.showingTrackInfo = true;
        Audio111379.refreshTrackInfoPanel(activity);
        activity.showDialog(2);
	}
	
}
