/*
 * Turns a Playlist into a JSON file in the app's private files folder and reads such a file back.
 * Each store serves one job: the empty constructor is for load, which fills timestamp and the
 * playlist that getPlaylist returns; the other is for save. The volatile state moves from PENDING
 * to RUNNING, then to FINISHED or FAILED. Another thread may set it to CANCELLED, and load checks
 * for that before opening the file, after each buffer read and before parsing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads and saves a playlist file (JSON) in the app's files folder, with the time it was saved.
 */
public class PlaylistStore {
    /** The state of the load or save; the PlaylistManager sets it to CANCELLED to stop it. */
    public volatile TaskState state = TaskState.PENDING;
    /** When the loaded file was saved (ms since the epoch). */
    public long timestamp;
    /**
     * On a loading store this stays null until a load parses the file, so getPlaylist returns null
     * after a cancelled or failed load.
     */
    private Playlist playlist;

    /** A store to load a playlist file with; load reads the playlist. */
    public PlaylistStore() {
    }

    /** A store to save the given playlist with. */
    public PlaylistStore(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Reads the playlist file and its save time.
     * @throws java.io.FileNotFoundException when there is no such file
     */
    public void load(Context context, String filename) throws IOException {
        // A cancelled load returns without reading or throwing; the caller sees it only through
        // isCancelled.
        if (state == TaskState.CANCELLED) {
            return;
        }
        state = TaskState.RUNNING;
        try {
            InputStream in = context.openFileInput(filename);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int n;
                // The loop stops at end of stream, when read returns -1. It also stops once state
                // turns CANCELLED, which is checked after each read of up to 4096 bytes.
                while (((n = in.read(buffer)) > 0) && (state != TaskState.CANCELLED)) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // A cancel during reading returns before parsing, so timestamp and playlist keep
            // whatever values they had before.
            if (state == TaskState.CANCELLED) {
                return;
            }
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            timestamp = json.getLong("timestamp");
            playlist = fromJson(json.getJSONObject("playlist"));
            state = TaskState.FINISHED;
        } catch (JSONException | IllegalArgumentException e) {
            state = TaskState.FAILED;
            throw new IOException("Malformed playlist file " + filename, e);
        } catch (IOException e) {
            state = TaskState.FAILED;
            throw e;
        }
    }

    /** The loaded playlist (the context is the caller's; the playlist is read by load). */
    public Playlist getPlaylist(Context context) {
        return playlist;
    }

    /**
     * Every key is required, because each getString, getInt or getJSONArray throws JSONException
     * when its key is absent.
     */
    private static Playlist fromJson(JSONObject json) throws JSONException {
        JSONArray items = json.getJSONArray("tracks");
        List<AudioItem> tracks = new ArrayList<AudioItem>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            tracks.add(new AudioItem(item.getString("title"), item.getString("uri"),
                    item.getString("description"), AudioItemType.valueOf(item.getString("type")),
                    item.getString("artist"), item.getString("album"), item.getString("year")));
        }
        Playlist result = new Playlist(json.getString("id"), json.getString("name"),
                json.getString("description"), tracks);
        result.setSource(PlaylistSource.valueOf(json.getString("source")));
        result.setRepeatMode(RepeatMode.valueOf(json.getString("repeatMode")));
        // Only the order mode is stored. The Playlist constructor builds its order as 0..n-1 and
        // no shuffle runs here, so a SHUFFLE playlist loads in file order.
        result.setPlayOrder(PlayOrder.valueOf(json.getString("playOrder")));
        // The stored index is applied without a range check; Playlist.getCurrentItem returns null
        // for an index outside the tracks.
        result.setCurrentIndex(json.getInt("currentIndex"));
        return result;
    }

    /** Writes the playlist to the file, stamped with the current time. */
    public void save(Context context, String filename) throws IOException {
        // save does not look for CANCELLED; it always sets RUNNING and runs until it finishes or
        // fails.
        state = TaskState.RUNNING;
        try {
            JSONArray items = new JSONArray();
            for (AudioItem track : playlist.getTracks()) {
                items.put(new JSONObject()
                        .put("title", track.getTitle()).put("uri", track.getUri())
                        .put("description", track.getDescription()).put("type", track.getType().name())
                        .put("artist", track.getArtist()).put("album", track.getAlbum())
                        .put("year", track.getYear()));
            }
            JSONObject json = new JSONObject()
                    .put("timestamp", System.currentTimeMillis())
                    .put("playlist", new JSONObject()
                            .put("id", playlist.getId()).put("name", playlist.getName())
                            .put("description", playlist.getDescription())
                            .put("source", playlist.getSource().name())
                            .put("repeatMode", playlist.getRepeatMode().name())
                            .put("playOrder", playlist.getPlayOrder().name())
                            .put("currentIndex", playlist.getCurrentIndex())
                            .put("tracks", items));
            // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
            OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                // The text is written as UTF-8, the charset load decodes with.
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // FINISHED is set only after close succeeds; a failing write or close goes to the
            // IOException branch as FAILED.
            state = TaskState.FINISHED;
        } catch (JSONException e) {
            state = TaskState.FAILED;
            throw new IOException("Unable to write playlist file " + filename, e);
        } catch (IOException e) {
            state = TaskState.FAILED;
            throw e;
        }
    }

    /**
     * These checks read the volatile state, so a thread polling them sees the latest write from
     * the thread running load or save.
     */
    public boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    public boolean isFailed() {
        return state == TaskState.FAILED;
    }

    public boolean isPending() {
        return state == TaskState.PENDING;
    }

    public boolean isRunning() {
        return state == TaskState.RUNNING;
    }
}
