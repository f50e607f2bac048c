/*
 * Closes dialog 3 and fills the activity's fields from loaded metadata via setTrackInfo. It then
 * formats them, marks the dialog as shown and opens dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111392TrackLoadRunnable implements Runnable
{
	final AudioItem item;
	final Audio111392 audio;
	final TrackMetadata track;
	
	Audio111392TrackLoadRunnable(final Audio111392 a, final AudioItem i, final TrackMetadata t)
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
		// formatText runs after setTrackInfo so the text reflects the new fields.
		audio.formatText();
		audio.dialogShowing = true;
		audio.showDialog(2);
	}
}
