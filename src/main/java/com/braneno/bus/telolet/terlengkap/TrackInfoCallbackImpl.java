/*
 * Receives track info for one AudioItem and moves the owner from dialog 3 to dialog 2. It clears
 * the pending item and task, fills the trackInfo fields and marks the dialog as showing.
 */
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
	public final void onTrackInfo(final TrackInfo info) {

		owner.removeDialog(3);

		owner.pendingTrackInfoItem = null;

		owner.trackInfoTitle = item.getTitle();

		// A null info blanks artist, album and year, so values from a previous track never carry
		// over.
		if (info != null) {

			owner.trackInfoArtist = info.getArtist();
			owner.trackInfoAlbum = info.getAlbum();
			owner.trackInfoYear = info.getYear();

		} else {

			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}

		// The shoutcast field is blanked in every case. The title and description always come from
		// the item, not from info.
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.getDescription();


		owner.showingTrackInfo = true;

		owner.trackInfoTask = null;

		owner.showDialog(2);
	}

}
