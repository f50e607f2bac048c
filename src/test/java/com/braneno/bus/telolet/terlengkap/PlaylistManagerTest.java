/*
 * Drives Audio111304_PlaylistManager by calling onHandleIntent on a created service, so each
 * action runs to its end on the test thread. The manager's current playlist is static and shared
 * across instances, so setUp clears it first. expand() and load() build the intents the screen
 * sends, and broadcasts() reads back the recorded actions with the shared prefix cut off. The
 * tests check that EXPAND builds tracks from the resource arrays and saves them, that the saved
 * file loads back as the same playlist, and that LOAD of a missing file reports NOT_FOUND.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Audio111304_PlaylistManager driven with the intents that Audio111304 sends. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * broadcasts() removes this many characters from each action, so it relies on every recorded
     * broadcast starting with this prefix.
     */
    private static final String PM = "com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.";
    private static final String EXTRA = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.";
    /**
     * Save and load use this one name, so load() reads back what expand() saved.
     */
    private static final String FILE = "Audio111304_playlist.json";

    private Application app;
    private Audio111304_PlaylistManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = Robolectric.buildService(Audio111304_PlaylistManager.class).create().get();
        Audio111304_PlaylistManager.setCurrentPlaylist(null);
    }

    /** As Audio111304.startPlaylistExpand: the bare playlist to the manager, then EXPAND and save. */
    private void expand() {
        // The bare playlist carries folder, source, order, repeat mode and owner; its tracks come
        // from the four parallel resource arrays named in the EXPAND intent.
        Playlist bare = new PlaylistExpander(app).setFolder("Audio111304/playlist_562984_574534_111304")
                .setSource(PlaylistSource.AUTOMATIC).setPlayOrder(PlayOrder.SEQUENTIAL)
                .setRepeatMode(RepeatMode.ALL_TRACKS).setOwner("com.braneno.bus.telolet.terlengkap.Audio111304")
                .build();
        Audio111304_PlaylistManager.setCurrentPlaylist(bare);
        manager.onHandleIntent(new Intent(PM + "action.EXPAND")
                .putExtra(EXTRA + "FILES_RES_ID", R.array.Audio111304_track_files)
                .putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio111304_track_titles)
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio111304_track_descriptions)
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio111304_track_types)
                .putExtra(EXTRA + "FILENAME", FILE)
                .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true));
    }

    private void load() {
        // A maximum age of 86,400,000 ms (24 hours); a file just written by expand() is within it,
        // hence the FRESH status.
        manager.onHandleIntent(new Intent(PM + "action.LOAD").putExtra(EXTRA + "FILENAME", FILE)
                .putExtra(EXTRA + "MAX_AGE_MILLISECS", 86400000L));
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction().substring(PM.length()));
        }
        return actions;
    }

    /**
     * Joins title, URI and type per track, so a single comparison checks all three, in order.
     */
    private static List<String> titles(Playlist playlist) {
        List<String> titles = new ArrayList<String>();
        for (AudioItem item : playlist.getTracks()) {
            titles.add(item.getTitle() + "|" + item.getUri() + "|" + item.getType());
        }
        return titles;
    }

    @Test
    public void expandBuildsTheTracksOfTheArraysInOrderAndSavesThem() {
        expand();
        Playlist playlist = Audio111304_PlaylistManager.getCurrentPlaylist();
        assertEquals("[Telolet 1|telolet_1.wav|ASSET, Telolet 2|telolet_2.wav|ASSET]", titles(playlist).toString());
        assertEquals(RepeatMode.ALL_TRACKS, playlist.getRepeatMode());
        assertEquals("[broadcast.PLAYLIST_EXPANDED, broadcast.PLAYLIST_SAVED]", broadcasts().toString());
        assertEquals(playlist.getId(), shadowOf(app).getBroadcastIntents().get(0).getStringExtra(EXTRA + "PLAYLIST_ID"));
        assertEquals(PlaylistStatus.SAVED, Audio111304_PlaylistManager.getStatus(app));
    }

    @Test
    public void theSavedFileLoadsBackToTheSamePlaylist() {
        expand();
        Playlist expanded = Audio111304_PlaylistManager.getCurrentPlaylist();
        // Clearing the static playlist makes the next check see a playlist built from the file,
        // not the expanded object.
        Audio111304_PlaylistManager.setCurrentPlaylist(null);
        load();
        Playlist loaded = Audio111304_PlaylistManager.getCurrentPlaylist();
        assertTrue(loaded.isSamePlaylist(expanded));
        assertEquals(titles(expanded), titles(loaded));
        assertEquals(expanded.getFolder(), loaded.getFolder());
        assertEquals(RepeatMode.ALL_TRACKS, loaded.getRepeatMode());
        // Index 2, because expand() already sent PLAYLIST_EXPANDED and PLAYLIST_SAVED.
        assertEquals("broadcast.PLAYLIST_LOADED", broadcasts().get(2));
        assertEquals(PlaylistStatus.FRESH, Audio111304_PlaylistManager.getStatus(app));
    }

    @Test
    public void loadOfAMissingFileEndsInPlaylistNotLoaded() {
        load();
        assertEquals("[broadcast.PLAYLIST_NOT_LOADED]", broadcasts().toString());
        // The STATUS extra carries the status name as a string.
        assertEquals("NOT_FOUND", shadowOf(app).getBroadcastIntents().get(0).getStringExtra(EXTRA + "STATUS"));
        assertEquals(PlaylistStatus.NOT_FOUND, Audio111304_PlaylistManager.getStatus(app));
        assertNull(Audio111304_PlaylistManager.getCurrentPlaylist());
    }
}
