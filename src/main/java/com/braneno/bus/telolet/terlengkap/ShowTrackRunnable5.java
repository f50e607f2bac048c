package com.braneno.bus.telolet.terlengkap;

/**
 * Shows dialog 2 for an item without fetched track data. It clears the refresh task and pending
 * item, takes the title and description from the item, and blanks the four info fields.
 */
final class ShowTrackRunnable5 implements Runnable
{
	final Audio111335 player;
	final AudioItem item;
	
	ShowTrackRunnable5(Audio111335 player, AudioItem item)
	{
		this.player = player;
		this.item = item;
	}

	public final void run()
	{
		player.removeDialog(3);
		player.cacheRefreshTask = null;
		player.pendingTrackItem = null;
		player.itemName = item.getTitle();
		player.infoName = "";
		player.infoArtist = "";
		player.infoAlbum = "";
		player.infoExtra = "";
		player.itemDetail = item.getDescription();
		player.infoDialogOpen = true;
		player.showDialog(2);
	}
}
