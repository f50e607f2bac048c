/*
 * Moves the seek bar and time text to the service's position and reposts itself every second while
 * playback continues.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111392ProgressRunnable implements Runnable
{
	final Audio111392 audio;
	
	Audio111392ProgressRunnable(final Audio111392 a)
	{
		audio = a;
	}
	
	@Override
	public final void run()
	{
		if (audio.audioService != null)
		{
			if (audio.seekBar != null)
			{
				final int position = audio.audioService.getPosition();
				// A position of -1 shows 0:00 instead of a formatted time, though the bar still
				// receives -1.
				if (position != -1)
				{
					audio.seekBar.setProgress(position);
					audio.setTimeText(TimeFormatter.format(position));
				}
				else
				{
					audio.seekBar.setProgress(position);
					audio.setTimeText("0:00");
				}
				// Once playback stops, the runnable is not reposted, so updates end until
				// something posts it again.
				if (audio.audioService.isPlaying())
				{
					audio.seekBar.postDelayed(audio.progressRunnable, 1000L);
				}
			}
		}
	}
}
