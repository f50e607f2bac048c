/*
 * An AsyncTask whose doInBackground opens the first URL with MediaMetadataRetriever off the UI
 * thread. It packs title, artist, album, year and duration into a TrackInfo through
 * TrackInfoBuilder. onPostExecute then hands the result over on the UI thread unless the task was
 * cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

// Reads a remote file track's tags; hands null to the callback when the file can't be read.
public final class RemoteTrackLoader extends AsyncTask<String, Void, TrackInfo> implements MetadataTask {

    /**
     * The field is not final because onCancelled clears it.
     */
    private TrackInfoListener2 callback;

    public RemoteTrackLoader(TrackInfoListener2 callback) {
        this.callback = callback;
    }

    @Override
    protected TrackInfo doInBackground(String... urls) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Only urls[0] is read, and an empty array throws inside the try, so the result is
            // null. This setDataSource overload takes request headers, and an empty map is passed.
            retriever.setDataSource(urls[0], new HashMap<String, String>());
            // fall back to the album artist when no artist is tagged
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null
                    ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                    : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
            // extractMetadata returns null for an absent tag, and that null is passed to the
            // builder as is.
            return new TrackInfoBuilder().title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .artist(artist).album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).build();
        } catch (RuntimeException e) {
            // unreachable or unreadable file
            return null;
        } finally {
            // release runs on both the success and the failure path. Its IOException is only
            // printed, so the returned value stands.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(TrackInfo info) {
        // Both a real TrackInfo and null are delivered. A missing callback is skipped.
        if (!isCancelled() && callback != null) {
            callback.onTrackInfo(info);
        }
    }

    @Override
    protected void onCancelled() {
        // After cancellation the listener is dropped, so nothing can reach it.
        callback = null;
    }
}
