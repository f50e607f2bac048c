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

		Audio111385.access$3200(owner, item, info);

		Audio111385.access$4600(owner);

		owner.showingTrackInfo = true;

		owner.showDialog(2);

		Audio111385.access$4100(owner, item.getId());
	}
}
