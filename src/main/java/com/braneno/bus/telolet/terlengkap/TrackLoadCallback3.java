/*
 * Passes loaded metadata to showTrackInfo; on error it still calls showTrackInfo, with empty
 * metadata, so the caller goes on either way.
 */
package com.braneno.bus.telolet.terlengkap;

// Callback for loading track metadata
  final class TrackLoadCallback3 implements TrackLoadListener3 {
    final AudioItem item;
    final Audio111314 audio;
    TrackLoadCallback3(Audio111314 audioref, AudioItem itemref) { audio = audioref; item = itemref; }

    @Override
    public final void onTrackLoaded(TrackMetadata track) {
      audio.showTrackInfo(item, track);
    }

    @Override
    public final void onError(String error, int kind) {
      String message = "onError: " + kind + " for: " + error;
      switch (kind) {
        // Kinds -3 and -1 store the error text in lastBad7Html; other kinds leave it unchanged.
        case -3:
        case -1:
          audio.lastBad7Html = error;
          break;
        default:
          break;
      }
      audio.showTrackInfo(item, TrackMetadata.empty());
    }
  }
