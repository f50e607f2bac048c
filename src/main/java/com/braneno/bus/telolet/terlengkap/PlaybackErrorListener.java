package com.braneno.bus.telolet.terlengkap;

/**
 * Passes the result of loading one item's track data to the player's onTrackLoaded. On error, it
 * records the failing id in errorItem for codes -3 and -1 only. In every error case it still
 * reports the item, with TrackMetadata.empty() in place of real metadata.
 */
final class PlaybackErrorListener implements TrackLoadListener3
{
	final Audio111335 player;
	final AudioItem item;
	
	PlaybackErrorListener(Audio111335 player, AudioItem item)
	{
		this.player = player;
		this.item = item;
	}

	public final void onTrackLoaded(TrackMetadata trackmetadata)
	{
		player.onTrackLoaded(item, trackmetadata);
	}

	public final void onError(String itemId, int errorCode)
	{
		String message = (new StringBuilder("onError: ")).append(errorCode).append(" for: ").append(itemId).toString();
		   switch(errorCode)
		    {
		    case -3:
		    case -1:
		        player.errorItem = itemId;
		        break;
		    	}
		   player.onTrackLoaded(item, TrackMetadata.empty());
	}
}
