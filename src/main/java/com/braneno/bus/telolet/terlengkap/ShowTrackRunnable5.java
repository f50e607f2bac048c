package com.braneno.bus.telolet.terlengkap;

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
		Audio111335.clearTrackDetails(player);
		Audio111335.hidePendingDialog(player);
		player.itemName = item.getTitle();
		player.infoName = "";
		player.infoArtist = "";
		player.infoAlbum = "";
		player.infoExtra = "";
		player.itemDetail = item.getDescription();
		Audio111335.resetDisplay(player);
		player.infoDialogOpen = true;
		player.showDialog(2);
	}
}
