package com.braneno.bus.telolet.terlengkap;

// Show the newly loaded track after fetching metadata
final class ShowLoadedTrackTask implements Runnable {
	final Audio111345 owner;
	final AudioItem item;
	final TrackMetadata metadata;
	ShowLoadedTrackTask(Audio111345 a,AudioItem i,TrackMetadata met) {
		super();
		this.owner=a;
		this.item = i;
		this.metadata =met;
	}
	
	@Override
	public final void run() {
		// Remove progress dialogs
		owner.removeDialog(3);
		
		// Set metadata of the track
		Audio111345.setTrackInfo(owner, item, metadata);
		
		// Build the content of the dialog
		Audio111345.resetTrackInfoScrollY(owner);
		
		// Show the dialog
		owner.showingTrackInfo = true;
		owner.showDialog(2);
		
		Audio111345.checkNewHtml(owner, item.getUri());						
	}
}
