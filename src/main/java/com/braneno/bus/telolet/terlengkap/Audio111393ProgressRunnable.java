package com.braneno.bus.telolet.terlengkap;

final class Audio111393ProgressRunnable implements Runnable
{
	final Audio111393 audio;
	
	Audio111393ProgressRunnable(final Audio111393 a)
	{
		audio = a;
	}
	
	@Override
	public final void run()
	{
		if (audio.audioService != null)
		{
			if (audio.progressBar != null)
			{
				final int position = audio.audioService.getPosition();
				if (position != -1)
				{
					audio.progressBar.setProgress(position);
					audio.setTimeText(com.braneno.bus.telolet.terlengkap.Audio111393.formatTime(position));
				}
				else
				{
					audio.progressBar.setProgress(position);
					audio.setTimeText("0:00");
				}
				if (audio.audioService.isPlaying())
				{
					audio.progressBar.postDelayed(audio.progressRunnable, 1000L);
				}
			}
			else
			{
				com.braneno.bus.telolet.terlengkap.Audio111393.logState();
			}
		}
	}
}
