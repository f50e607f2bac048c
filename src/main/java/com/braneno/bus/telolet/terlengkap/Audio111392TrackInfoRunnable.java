/*
 * Shows dialog 2 with only the item's title and description, after closing dialog 3, the popup and
 * the notification. Every other field is set blank, so no earlier values carry over.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111392TrackInfoRunnable implements Runnable
{
	final Audio111392 audio;
	final AudioItem item;
	
	Audio111392TrackInfoRunnable(final Audio111392 a, final AudioItem i)
	{
		audio = a;
		item = i;
	}
	
	@Override
	public final void run()
	{
		audio.removeDialog(3);
		audio.cancelTaskPopup();
		audio.cleanUpNotification();
		audio.title = item.getTitle();
		audio.artist = "";
		audio.album = "";
		audio.genre = "";
		audio.year = "";
		audio.duration = item.getDescription();
		audio.formatText();
		audio.dialogShowing = true;
		audio.showDialog(2);
	}
}
