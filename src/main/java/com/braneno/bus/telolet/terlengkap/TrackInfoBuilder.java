/*
 * Collects a track's tags one setter at a time, with each setter returning this so calls chain.
 * build() passes whatever was set to TrackInfo's constructor, and any tag never set stays null.
 */
package com.braneno.bus.telolet.terlengkap;

// Builds a TrackInfo from the tags read one by one.
public final class TrackInfoBuilder {

    private String title;
    private String artist;
    private String album;
    private String year;
    private String duration;

    public TrackInfoBuilder title(String title) {
        this.title = title;
        return this;
    }

    public TrackInfoBuilder artist(String artist) {
        this.artist = artist;
        return this;
    }

    public TrackInfoBuilder album(String album) {
        this.album = album;
        return this;
    }

    public TrackInfoBuilder year(String year) {
        this.year = year;
        return this;
    }

    public TrackInfoBuilder duration(String duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Leaves the fields as they are, so calling build() twice gives two TrackInfo objects with the
     * same tags.
     */
    public TrackInfo build() {
        return new TrackInfo(title, artist, album, year, duration);
    }
}
