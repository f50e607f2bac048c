package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallbackImpl implements TrackInfoListener2 {

	final Audio111383 owner;
	final AudioItem item;

	TrackInfoCallbackImpl(final Audio111383 owner,
						  final AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onResult(final TrackInfo info) {

		owner.removeDialog(3);

		Audio111383.access$5000(owner);

		owner.trackInfoTitle = item.getTitle();

		if (info != null) {

			owner.trackInfoArtist = info.getArtist();
			owner.trackInfoAlbum = info.getAlbum();
			owner.trackInfoYear = info.getYear();

		} else {

			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}

		owner.trackInfoShoutcast = "";
		owner.trackInfoGenre = item.getGenre();

		Audio111383.access$4600(owner);

		owner.showingTrackInfo = true;

		Audio111383.access$5300(owner);

		owner.showDialog(2);
	}

}
