package com.braneno.bus.telolet.terlengkap;

final class TrackLoadedRunnable implements Runnable {
	
	final Audio111379 activity;
	final AudioItem item;
	final TrackMetadata info;
	
	TrackLoadedRunnable(Audio111379 audio, AudioItem item, TrackMetadata info) {
		activity = audio;
		this.item = item;
		this.info = info;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Audio111379.applyMetadata(activity, this.item, this.info);
		Audio111379.updateTrackInfoView(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
		Audio111379.startMetadataLoad(activity, this.item.getKey());
	}
	
}
