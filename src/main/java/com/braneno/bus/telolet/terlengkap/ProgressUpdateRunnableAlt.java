package com.braneno.bus.telolet.terlengkap;

/**
 * Refreshes the seek bar and time label from player.player's position. While playing, it posts
 * player.progressUpdater again after 1000 ms, so updates stop once playback stops.
 */
final class ProgressUpdateRunnableAlt implements Runnable
{
	final Audio111337 player;
	
	ProgressUpdateRunnableAlt(Audio111337 player)
	{
		this.player = player;
	}

	public final void run()
	{
		if(player.player!=null)
		{		
			if (player.seekBar != null) {
				int position = player.player.getPosition();
	            // A position of -1 is still set on the bar but is shown as 0:00.
	            if(position != -1)
	            {
	                player.seekBar.setProgress(position);
	                player.showTime(TimeFormatter.format(position));
	            } else
	            {
	                player.seekBar.setProgress(position);
	                player.showTime("0:00");
	            }
	            if(player.player.isPlaying())
	                player.seekBar.postDelayed(player.progressUpdater, 1000L);
	        }
		}
	}
}
