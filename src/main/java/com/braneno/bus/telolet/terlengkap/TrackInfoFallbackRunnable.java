/*
 * Shows dialog 2 for an item when no track info is available. It fills only the title and
 * description, blanking the other fields, after removing dialog 3 and clearing the pending item
 * and task.
 */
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

		owner.pendingTrackInfoItem = null;

		owner.trackInfoTask = null;

		owner.trackInfoTitle = item.getTitle();

		// These are the same blanks TrackInfoCallbackImpl writes for a null info, so both paths
		// build identical dialog contents.
		owner.trackInfoArtist = "";
		owner.trackInfoAlbum = "";
		owner.trackInfoYear = "";
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.getDescription();


		owner.showingTrackInfo = true;

		owner.showDialog(2);
	}

}
