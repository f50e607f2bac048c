package com.braneno.bus.telolet.terlengkap;

/**
 * Replaces dialog 3 with dialog 2 after applying the item and its metadata to the Audio111337
 * player; showingTrackInfo is set before showDialog runs.
 */
final class PlayTrackRunnableAlt2 implements Runnable
{
	final Audio111337 player;
	final AudioItem item;
	final TrackMetadata info;
	
	PlayTrackRunnableAlt2(Audio111337 player, AudioItem item, TrackMetadata info)
	{
		this.player = player;
		this.item = item;
		this.info = info;
	}

	public final void run()
	{
		player.removeDialog(3);
		player.applyMetadata(item, info);
		player.showingTrackInfo = true;
		player.showDialog(2);
	}
}
