/*
 * Holds a file track's tags as final strings that never change once set; instances come from
 * TrackInfoBuilder, and empty() hands out one shared instance.
 */
package com.braneno.bus.telolet.terlengkap;

// Tags of a file track (asset or remote), shown in the track-info dialog.
public final class TrackInfo {

    /**
     * Built with no setter called, so every tag is null, not an empty string.
     */
    private static final TrackInfo EMPTY = new TrackInfoBuilder().build();

    private final String title;
    private final String artist;
    private final String album;
    private final String year;
    private final String duration;

    TrackInfo(String title, String artist, String album, String year, String duration) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
    }

    public static TrackInfo empty() {
        return EMPTY;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }
}
