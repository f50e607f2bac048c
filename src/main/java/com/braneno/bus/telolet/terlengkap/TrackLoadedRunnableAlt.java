/*
 * For an Audio111385 owner, replaces dialog 3 with dialog 2 after loading. It passes the item and
 * metadata to postTrackInfo, resets the saved scroll offset to 0 and marks the dialog as showing.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadedRunnableAlt implements Runnable {

	final Audio111385 owner;
	final AudioItem item;
	final TrackMetadata info;

	TrackLoadedRunnableAlt(final Audio111385 owner,
						   final AudioItem item, final TrackMetadata info) {
		this.owner = owner;
		this.item = item;
		this.info = info;
	}

	@Override
	public final void run() {

		owner.removeDialog(3);

		owner.postTrackInfo(item, info);

		// The reset ensures an offset saved for an earlier track is not reused for this one.
		owner.trackInfoScrollY = 0;

		owner.showingTrackInfo = true;

		owner.showDialog(2);
	}
}
