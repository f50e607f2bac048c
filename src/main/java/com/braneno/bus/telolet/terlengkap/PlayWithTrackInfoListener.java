/*
 * Handles a track info result for Audio111314: removes dialog 3, takes title and description from
 * the item and artist, album and year from the result, then shows dialog 2 scrolled to the top.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayWithTrackInfoListener implements TrackInfoListener2 {
  final Audio111314 audio;
  final AudioItem item;
  PlayWithTrackInfoListener(Audio111314 audioref, AudioItem itemref) { audio = audioref; item = itemref; }

    @Override
    public final void onTrackInfo(TrackInfo track) {
      audio.removeDialog(3);
      audio.pendingTrackInfoItem = null;

      audio.trackInfoTitle = item.getTitle();

      if (track != null) {
        audio.trackInfoArtist = track.getArtist();
        audio.trackInfoAlbum = track.getAlbum();
        audio.trackInfoYear = track.getYear();
      } else {
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
      }

      audio.trackInfoShoutcast = "";
      audio.trackInfoDescription = item.getDescription();

      audio.trackInfoScrollY = 0;
      audio.showingTrackInfo = true;
      // The task reference is dropped only after the fields are set, just before the dialog is
      // shown.
      audio.trackInfoTask = null;
      audio.showDialog(2);
    }
  }
