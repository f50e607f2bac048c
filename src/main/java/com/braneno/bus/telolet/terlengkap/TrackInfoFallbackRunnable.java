package com.braneno.bus.telolet.terlengkap;

final class TrackInfoFallbackRunnable implements Runnable {

	final Audio111383 owner;
	final AudioItem item;

	TrackInfoFallbackRunnable(final Audio111383 owner,
							  final AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void run() {

		owner.removeDialog(3);

		Audio111383.access$5000(owner);

		Audio111383.access$5300(owner);

		owner.trackInfoTitle = item.getTitle();

		owner.trackInfoArtist = "";
		owner.trackInfoAlbum = "";
		owner.trackInfoYear = "";
		owner.trackInfoShoutcast = "";
		owner.trackInfoGenre = item.getGenre();

		Audio111383.access$4600(owner);

		owner.showingTrackInfo = true;

		owner.showDialog(2);
	}

}
