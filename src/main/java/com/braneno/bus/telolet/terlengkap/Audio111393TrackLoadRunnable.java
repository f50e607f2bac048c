/*
 * Closes dialog 3 and applies loaded metadata to the activity. It then resets the info scroll to
 * the top, marks the info dialog as shown and opens dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111393TrackLoadRunnable implements Runnable
{
	final AudioItem item;
	final Audio111393 audio;
	final TrackMetadata track;
	
	Audio111393TrackLoadRunnable(final Audio111393 a, final AudioItem i, final TrackMetadata t)
	{
		audio = a;
		item = i;
		track = t;
	}
	
	@Override
	public final void run()
	{
		audio.removeDialog(3);
		audio.setTrackInfo(item, track);
		// A new dialog starts at the top instead of at the previous track's scroll position.
		audio.infoScrollY = 0;
		audio.infoDialogShown = true;
		audio.showDialog(2);
	}
}
