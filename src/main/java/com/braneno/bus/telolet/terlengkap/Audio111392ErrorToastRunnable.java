/*
 * Removes dialog 3, then shows a long toast (duration 1) saying that track info could not be
 * fetched.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class Audio111392ErrorToastRunnable implements Runnable
{
	final Audio111392 audio;
	
	Audio111392ErrorToastRunnable(final Audio111392 a)
	{
		audio = a;
	}
	
	@Override
	public final void run()
	{
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
	}
}
