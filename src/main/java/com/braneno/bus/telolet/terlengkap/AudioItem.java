package com.braneno.bus.telolet.terlengkap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: an asset of the playlist's folder, a remote file or a live stream.
 * It travels in intents.
 */
public class AudioItem implements Parcelable {
    private static final AudioItem EMPTY = new AudioItem("", "", "", AudioItemType.ASSET);

    private final String title;
    private final String uri;
    private final String description;
    private final AudioItemType type;
    private final String artist;
    private final String album;
    private final String year;

    public AudioItem(String title, String uri, String description, AudioItemType type) {
        this(title, uri, description, type, "", "", "");
    }

    public AudioItem(String title, String uri, String description, AudioItemType type,
            String artist, String album, String year) {
        this.title = title;
        this.uri = uri;
        this.description = description;
        this.type = type;
        this.artist = artist;
        this.album = album;
        this.year = year;
    }

    public static AudioItem empty() {
        return EMPTY;
    }

    /** True when both are null or both name the same track. */
    public static boolean isSame(AudioItem a, AudioItem b) {
        return (a == null) ? (b == null) : a.isSameItem(b);
    }

    public String getTitle() {
        return title;
    }

    /** The asset's path in the playlist's folder, or the remote file's or stream's URL. */
    public String getUri() {
        return uri;
    }

    public String getDescription() {
        return description;
    }

    public AudioItemType getType() {
        return type;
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

    /** The last part of the URI: the name of the track's file. */
    public String getFileName() {
        return uri.substring(uri.lastIndexOf('/') + 1);
    }

    public boolean isAsset() {
        return type == AudioItemType.ASSET;
    }

    public boolean isRemote() {
        return type == AudioItemType.REMOTE;
    }

    /** Only a remote file can be downloaded into the cache. */
    public boolean isCacheable() {
        return isRemote();
    }

    /** The key of the track in the cache. */
    public String getKey() {
        return uri;
    }

    /** A remote track shows its URL beside its title. */
    public boolean isUriShown() {
        return !isAsset();
    }

    public boolean isSameItem(AudioItem other) {
        return (other != null) && (type == other.type) && uri.equals(other.uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(description);
        dest.writeString(type.name());
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(year);
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in.readString(), in.readString(), in.readString(),
                    AudioItemType.valueOf(in.readString()), in.readString(), in.readString(), in.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
