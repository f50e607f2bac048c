package com.braneno.bus.telolet.terlengkap;

// Shows the track info dialog without loaded metadata
final class ShowItemDialogTask implements Runnable {
	final Audio111344 owner;
	final AudioItem item;
	ShowItemDialogTask(Audio111344 a, AudioItem i) {
		super();
		this.owner=a;
		this.item = i;
	}
	
	@Override
	public final void run() {
		owner.removeDialog(3);
		owner.infoLoadTask = null;
		owner.pendingTrackItem = null;

		// Fill the info fields from the item only
		owner.trackInfoTitle = item.getTitle();
		owner.trackInfoArtist = "";
		owner.trackInfoAlbum = "";
		owner.trackInfoYear = "";
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.getDescription();

		// Set the content of the text view
		
		// Show the track info dialog
		owner.showingTrackInfo = true;
		owner.showDialog(2);
	}
}
