/*
 * Receives the result of a track-metadata load for one item. Both success and error end by showing
 * track info for that item, with empty metadata on error.
 */
package com.braneno.bus.telolet.terlengkap;

final class ItemErrorListener implements TrackLoadListener3 {
	
	final Audio111379 activity;
	final AudioItem item;
	
	ItemErrorListener(Audio111379 audio, AudioItem item) {
		activity = audio;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackMetadata info) {
		activity.showTrackInfo(item, info);
	}
	
	@Override
	public final void onError(String html, int status) {
		new StringBuilder("onError: ").append(status).append(" for: ").append(html).toString();
		switch (status) {
			// For status -3 or -1 the html text is kept in lastMetadataHtml; other statuses leave
			// that field unchanged.
			case -3:
			case -1: {
				activity.lastMetadataHtml = html;
				break;
			}
		}
		activity.showTrackInfo(item, TrackMetadata.empty());
	}
	
}
