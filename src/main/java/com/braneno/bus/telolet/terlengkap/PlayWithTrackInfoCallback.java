/*
 * Fills the Audio111313 track info fields from a loaded result and shows dialog 2; a null result
 * leaves artist, album and year empty.
 */
package com.braneno.bus.telolet.terlengkap;

// Callback for track info load
    final class PlayWithTrackInfoCallback implements TrackInfoListener2 {
      final AudioItem item;
      final Audio111313 audio;
      PlayWithTrackInfoCallback(Audio111313 audioref, AudioItem itemref) { audio = audioref; item = itemref; }

        @Override
        public final void onTrackInfo(TrackInfo trackInfo) {
          audio.removeDialog(3);
          audio.clearTrackInfo();

          audio.trackInfoTitle = item.getTitle();

          if (trackInfo != null) {
            audio.trackInfoArtist = trackInfo.getArtist();
            audio.trackInfoAlbum = trackInfo.getAlbum();
            audio.trackInfoYear = trackInfo.getYear();
          } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
          }

          audio.trackInfoShoutcast = "";
          // In this class the item description goes into trackInfoUrl, not into a description
          // field.
          audio.trackInfoUrl = item.getDescription();

          // saveTrackInfoState runs with the fields filled, and clearTrackInfoState runs before
          // showDialog; this is the reverse of the clear-then-save order in
          // PlayWithoutTrackInfoRunnable.
          audio.saveTrackInfoState();
          audio.showingTrackInfo = true;
          audio.clearTrackInfoState();
          audio.showDialog(2);
        }
      }
