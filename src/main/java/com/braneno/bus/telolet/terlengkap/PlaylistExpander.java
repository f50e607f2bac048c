package com.braneno.bus.telolet.terlengkap;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds a Playlist: a screen's (folder, owner, modes, tracks of its R.array resources),
 * or the PlaylistManager's expansion of a screen's playlist with the tracks of those resources.
 */
public class PlaylistExpander {
    private String id;
    private String name = "";
    private String owner;
    private String description = "";
    private PlaylistSource source = PlaylistSource.AUTOMATIC;
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private int currentIndex;
    private final List<AudioItem> tracks = new ArrayList<AudioItem>();
    private volatile TaskState state = TaskState.PENDING;

    /** A screen's builder: the screen owns the playlist; its id is made of the owner and the folder. */
    public PlaylistExpander(Context context) {
        this.owner = context.getClass().getName();
    }

    /** The PlaylistManager's builder of the playlist with the given id and name (folder). */
    public PlaylistExpander(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The asset folder of the tracks; it names the playlist. */
    public PlaylistExpander setFolder(String folder) {
        this.name = folder;
        return this;
    }

    /** The class name of the screen that shows the playlist. */
    public PlaylistExpander setOwner(String owner) {
        this.owner = owner;
        return this;
    }

    public PlaylistExpander setDescription(String description) {
        this.description = description;
        return this;
    }

    public PlaylistExpander setSource(PlaylistSource source) {
        this.source = source;
        return this;
    }

    public PlaylistExpander setPlayOrder(PlayOrder playOrder) {
        this.playOrder = playOrder;
        return this;
    }

    public PlaylistExpander setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public PlaylistExpander withCurrentIndex(int index) {
        this.currentIndex = index;
        return this;
    }

    /** Starts the track list with the given tracks. */
    public PlaylistExpander setTracks(List<AudioItem> items) {
        tracks.clear();
        if (items != null) {
            tracks.addAll(items);
        }
        return this;
    }

    /** Sets the track list to the tracks of the given R.array resources (files, titles, descriptions, types). */
    public PlaylistExpander setTracks(Context context, int filesResId, int titlesResId,
            int descriptionsResId, int typesResId) {
        Resources resources = context.getResources();
        tracks.clear();
        return addTracks(resources.getStringArray(filesResId), resources.getStringArray(titlesResId),
                resources.getStringArray(descriptionsResId), resources.getStringArray(typesResId));
    }

    /**
     * Adds a track for each file, with the title, description and type ("asset", "remote",
     * "live_stream") at the same position; a missing title is the file's name.
     */
    public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
        state = (state == TaskState.CANCELLED) ? state : TaskState.RUNNING;
        for (int i = 0; (i < files.length) && (state != TaskState.CANCELLED); i++) {
            String file = files[i];
            String title = (i < titles.length) ? titles[i] : file.substring(file.lastIndexOf('/') + 1);
            String description = (i < descriptions.length) ? descriptions[i] : "";
            AudioItemType type = (i < types.length)
                    ? AudioItemType.valueOf(types[i].trim().toUpperCase(Locale.US)) : AudioItemType.ASSET;
            tracks.add(new AudioItem(title, file, description, type));
        }
        return this;
    }

    /** @return the playlist, or null when the build was cancelled. */
    public Playlist build() {
        if (state == TaskState.CANCELLED) {
            return null;
        }
        String playlistId = (id != null) ? id : ((owner != null) ? owner + "/" + name : name);
        Playlist playlist = new Playlist(playlistId, name, description, new ArrayList<AudioItem>(tracks));
        playlist.setSource(source);
        playlist.setRepeatMode(repeatMode);
        if (playlist.isValidIndex(currentIndex)) {
            playlist.setCurrentIndex(currentIndex);
        }
        playlist.setPlayOrder(playOrder);
        if (playOrder == PlayOrder.SHUFFLE) {
            playlist.shuffle();
        }
        state = TaskState.FINISHED;
        return playlist;
    }

    public void cancel() {
        state = TaskState.CANCELLED;
    }

    public boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    public boolean isPending() {
        return state == TaskState.PENDING;
    }

    public boolean isRunning() {
        return state == TaskState.RUNNING;
    }
}
