package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows a long toast telling the user the track info could not be fetched.
 */
final class TrackInfoErrorRunnable8 implements Runnable
{
	final Audio111335 player;
	
	TrackInfoErrorRunnable8(Audio111335 player)
	{
		this.player = player;
	}

	public final void run()
	{
		player.removeDialog(3);
		Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
