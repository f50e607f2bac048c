/*
 * Shows dialog 2 with only the item's title and description, blanking the artist, album, year and
 * shoutcast fields, after removing dialog 3 and dropping the pending item and task references.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayFallbackRunnable implements Runnable {
  final AudioItem item;
  final Audio111314 audio;
  PlayFallbackRunnable(Audio111314 audioref, AudioItem itemref) { audio = audioref; item = itemref; }

  @Override
  public final void run() {
    audio.removeDialog(3);
    audio.pendingTrackInfoItem = null;
    audio.trackInfoTask = null;

    audio.trackInfoTitle = item.getTitle();
    audio.trackInfoArtist = "";
    audio.trackInfoAlbum = "";
    audio.trackInfoYear = "";
    audio.trackInfoShoutcast = "";
    audio.trackInfoDescription = item.getDescription();

    audio.trackInfoScrollY = 0;
    audio.showingTrackInfo = true;
    audio.showDialog(2);
  }
}
