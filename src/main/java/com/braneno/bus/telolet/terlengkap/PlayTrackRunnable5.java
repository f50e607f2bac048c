package com.braneno.bus.telolet.terlengkap;

/**
 * Replaces dialog 3 with dialog 2 after applying the item and its metadata to the player;
 * infoDialogOpen is set before showDialog runs.
 */
final class PlayTrackRunnable5 implements Runnable
{
	final Audio111335 player;
	final AudioItem item;
	final TrackMetadata info;
	
	PlayTrackRunnable5(Audio111335 player, AudioItem item, TrackMetadata info)
	{
		this.player = player;
		this.item = item;
		this.info = info;
	}

	public final void run()
	{
		player.removeDialog(3);
		player.applyMetadata(item, info);
		player.infoDialogOpen = true;
		player.showDialog(2);
	}
}
