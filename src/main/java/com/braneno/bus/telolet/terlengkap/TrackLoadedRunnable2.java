/*
 * Once an item's metadata is loaded, replaces dialog 3 with dialog 2. It first passes the item and
 * metadata to showTrackInfo, then marks the dialog as showing.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadedRunnable2 implements Runnable {

	final Audio111383 owner;
	final AudioItem item;
	final TrackMetadata info;

	TrackLoadedRunnable2(final Audio111383 owner,
						 final AudioItem item, final TrackMetadata info) {
		this.owner = owner;
		this.item = item;
		this.info = info;
	}

	@Override
	public final void run() {

		owner.removeDialog(3);

		owner.showTrackInfo(item, info);

		owner.showingTrackInfo = true;

		owner.showDialog(2);
	}
}
