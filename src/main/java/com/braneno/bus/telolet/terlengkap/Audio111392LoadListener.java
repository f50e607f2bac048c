/*
 * Passes track-load results for one item to the activity's handleTrackLoaded, whether loading
 * succeeded or failed.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111392LoadListener implements TrackLoadListener3
{
	final Audio111392 audio;
	final AudioItem item;
	
	Audio111392LoadListener(final Audio111392 a, final AudioItem i)
	{
		audio = a;
		item = i;
	}
	
	@Override
	public final void onTrackLoaded(final TrackMetadata track)
	{
		audio.handleTrackLoaded(item, track);
	}
	
	@Override
	public final void onError(final String filename, final int error)
	{
		final String s = "onError: " + error + " for: " + filename;
		switch (error)
		{
		// Only codes -3 and -1 record the failing filename on the activity.
		case -3:
		case -1:
			audio.errorFilename = filename;
			break;
		}
		// A failure still completes the load, with empty metadata, so the caller's flow goes on.
		audio.handleTrackLoaded(item, TrackMetadata.empty());
	}
}
