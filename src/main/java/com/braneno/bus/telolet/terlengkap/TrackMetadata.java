/*
 * Holds one snapshot of a live stream's Shoutcast status as final fields. Six ints cover
 * listeners, status and bitrate, and one string gives the current song. The package-private
 * constructor sets them once, and empty() returns one shared all-zero instance. Callers pass it to
 * the activities' track-info fill methods.
 */
package com.braneno.bus.telolet.terlengkap;

// A live stream's Shoutcast status: listeners, peak, max, bitrate and the song playing.
public final class TrackMetadata {

    /**
     * Every count is zero and the song title is "", so getStatus() on this instance gives 0.
     */
    private static final TrackMetadata EMPTY = new TrackMetadata(0, 0, 0, 0, 0, 0, "");

    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    /**
     * Arguments go in field order with status second. Swapping two int arguments still compiles,
     * so each call must match this order.
     */
    TrackMetadata(int currentListeners, int status, int peakListeners, int maxListeners,
            int uniqueListeners, int bitrate, String songTitle) {
        this.currentListeners = currentListeners;
        this.status = status;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle;
    }

    public static TrackMetadata empty() {
        return EMPTY;
    }

    public int getCurrentListeners() {
        return currentListeners;
    }

    // 1 when the stream's source is connected, 0 when it is down
    public int getStatus() {
        return status;
    }

    public int getPeakListeners() {
        return peakListeners;
    }

    public int getMaxListeners() {
        return maxListeners;
    }

    public int getUniqueListeners() {
        return uniqueListeners;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getSongTitle() {
        return songTitle;
    }
}
