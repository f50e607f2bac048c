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

		Audio111383.access$3200(owner, item, info);

		Audio111383.access$4600(owner);

		owner.showingTrackInfo = true;

		owner.showDialog(2);

		Audio111383.access$4100(owner, item.getId());
	}
}
