/*
 * Tests Playlist navigation with no Android runtime. playlist() builds n asset items named t0 to
 * tn-1 with a chosen repeat mode, starting at index 0. next and previous return whether they
 * moved. Under OFF they stop at either end; under ONE_TRACK a track end keeps the index while a
 * manual skip moves on; under ALL_TRACKS both ends wrap, so previous from 0 goes to 1 of 2.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;

/** The rules of moving through a playlist: repeat off, one and all, and shuffle. */
public class PlaylistTest {
    private static Playlist playlist(int size, RepeatMode repeat) {
        List<AudioItem> tracks = new ArrayList<AudioItem>();
        for (int i = 0; i < size; i++) {
            tracks.add(new AudioItem("t" + i, "t" + i + ".wav", "", AudioItemType.ASSET));
        }
        Playlist playlist = new Playlist("id", "folder", "", tracks);
        playlist.setRepeatMode(repeat);
        return playlist;
    }

    @Test
    public void repeatOffStopsAtTheEnds() {
        Playlist p = playlist(2, RepeatMode.OFF);
        assertFalse(p.previous());
        assertTrue(p.next(AdvanceReason.TRACK_ENDED));
        assertEquals(1, p.getCurrentIndex());
        assertFalse(p.next(AdvanceReason.MANUAL));
        assertEquals(1, p.getCurrentIndex());
    }

    @Test
    public void repeatOneStaysAtTheEndOfATrackButMovesOnASkip() {
        Playlist p = playlist(2, RepeatMode.ONE_TRACK);
        assertTrue(p.next(AdvanceReason.TRACK_ENDED));
        assertEquals(0, p.getCurrentIndex());
        assertTrue(p.next(AdvanceReason.MANUAL));
        assertEquals(1, p.getCurrentIndex());
    }

    @Test
    public void repeatAllWrapsAround() {
        Playlist p = playlist(2, RepeatMode.ALL_TRACKS);
        assertTrue(p.previous());
        assertEquals(1, p.getCurrentIndex());
        assertTrue(p.next(AdvanceReason.TRACK_ENDED));
        assertEquals(0, p.getCurrentIndex());
    }

    /**
     * Index 3 of six stays current after shuffling and is first in the shuffled order, so previous
     * fails. Advancing on track ends visits six different indices before next returns false.
     */
    @Test
    public void shufflePlaysEveryTrackOnceStartingWithTheCurrentOne() {
        Playlist p = playlist(6, RepeatMode.OFF);
        p.setCurrentIndex(3);
        p.setPlayOrder(PlayOrder.SHUFFLE);
        p.shuffle();
        assertEquals(3, p.getCurrentIndex());
        assertFalse(p.previous());
        List<Integer> played = new ArrayList<Integer>();
        played.add(p.getCurrentIndex());
        while (p.next(AdvanceReason.TRACK_ENDED)) {
            played.add(p.getCurrentIndex());
        }
        assertEquals(6, played.size());
        assertEquals(6, new HashSet<Integer>(played).size());
    }
}
