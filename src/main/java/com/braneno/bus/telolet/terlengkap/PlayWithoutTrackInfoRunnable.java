/*
 * For Audio111313, clears the track info and its saved state first, then fills only the title and
 * description (into trackInfoUrl), saves the state and shows dialog 2 after removing dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

// Shows the track info dialog without artist, album and year
    final class PlayWithoutTrackInfoRunnable implements Runnable {
      final AudioItem item;
      final Audio111313 audio;
      PlayWithoutTrackInfoRunnable(Audio111313 audioref, AudioItem itemref) { audio = audioref; item = itemref; }

        @Override
        public final void run() {
          audio.removeDialog(3);
          audio.clearTrackInfo();
          audio.clearTrackInfoState();

          audio.trackInfoTitle = item.getTitle();
          audio.trackInfoArtist = "";
          audio.trackInfoAlbum = "";
          audio.trackInfoYear = "";
          audio.trackInfoShoutcast = "";
          audio.trackInfoUrl = item.getDescription();

          audio.saveTrackInfoState();
          audio.showingTrackInfo = true;
          audio.showDialog(2);
        }
      }
