package com.braneno.bus.telolet.terlengkap;

final class ItemInfoDialogCallback implements TrackInfoListener2 {
	
	final Audio111344 owner;
	final AudioItem item;
	ItemInfoDialogCallback(Audio111344 a, AudioItem i) {
		super();
		this.owner=a;
		this.item = i;
	}
	
	@Override
	public final void onTrackInfo(TrackInfo metadata) {
		// Remove the track progress indicator
		owner.removeDialog(3);
		owner.infoLoadTask = null;
		
		// Automatically update the info fields
		owner.trackInfoTitle = item.getTitle();
		if (metadata != null) {
			owner.trackInfoArtist = metadata.getArtist();
			owner.trackInfoAlbum = metadata.getAlbum();
			owner.trackInfoYear = metadata.getYear();
		} else {
			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.getDescription();
		
		// Set the content of the text view
		
		// Show the track info dialog
		owner.showingTrackInfo = true;
		owner.pendingTrackItem = null;
		owner.showDialog(2);
	}

}
