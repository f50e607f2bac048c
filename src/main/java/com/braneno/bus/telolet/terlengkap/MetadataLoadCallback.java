package com.braneno.bus.telolet.terlengkap;

final class MetadataLoadCallback implements TrackInfoListener2 {
	
	final Audio111366 activity;
	final AudioItem item;
	
	MetadataLoadCallback(Audio111366 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onMetadataLoaded(TrackInfo metadata) {
		activity.removeDialog(3);
		activity.enableControls();
		activity.infoTitle = item.getTitle();
		if (metadata != null) {
			activity.infoAuthor = metadata.getAuthor();
			activity.infoDescription = metadata.getDescription();
			activity.infoDate = metadata.getDate();
		} else {
			activity.infoAuthor = "";
			activity.infoDescription = "";
			activity.infoDate = "";
		}
		activity.infoComment = "";
		activity.infoUrl = item.getUrl();
		activity.prepareInfoDialog();
		activity.infoDialogShown = true;
        activity.resetLoadingState();
		activity.showDialog(2);
	}
}
