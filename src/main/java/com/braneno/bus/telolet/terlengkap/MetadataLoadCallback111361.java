package com.braneno.bus.telolet.terlengkap;

// Audio111361's callback of a live stream's metadata task: shows the metadata, or remembers a stream without a status page.
final class MetadataLoadCallback111361 implements TrackLoadListener3 {
	final Audio111361 audio;
	final AudioItem item;

	MetadataLoadCallback111361(Audio111361 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackMetadata metadata) {
		audio.postTrackInfo(item, metadata);
	}

	@Override
	public final void onError(String url, int errorCode) {
		switch (errorCode) {
			case -1:
			case -3:
				audio.lastMetadataHtml = url;
				break;
			default:
				break;
		}
		audio.postTrackInfo(item, TrackMetadata.empty());
	}
}
