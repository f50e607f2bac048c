/*
 * Handles track info for one item. It closes dialog 3 and the popup, fills the activity's text
 * fields from the item and the info, and formats them. It then marks the dialog as shown, clears
 * the notification and opens dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111392TrackInfoHandler implements TrackInfoListener2
{
	final Audio111392 audio;
	final AudioItem item;
	
	Audio111392TrackInfoHandler(final Audio111392 a, final AudioItem i)
	{
		audio = a;
		item = i;
	}
	
	@Override
	public final void onTrackInfo(final TrackInfo trackInfo)
	{
		audio.removeDialog(3);
		audio.cancelTaskPopup();
		audio.title = item.getTitle();
		// Null info leaves artist, album and genre blank instead of failing.
		if (trackInfo != null)
		{
			audio.artist = trackInfo.getArtist();
			audio.album = trackInfo.getAlbum();
			audio.genre = trackInfo.getYear();
		}
		else
		{
			audio.artist = "";
			audio.album = "";
			audio.genre = "";
		}
		audio.year = "";
		audio.duration = item.getDescription();
		audio.formatText();
		audio.dialogShowing = true;
		audio.cleanUpNotification();
		audio.showDialog(2);
	}
}
