package com.braneno.bus.telolet.terlengkap;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A screen's track list: its items, the current item, play order (with its shuffled order),
 * repeat mode and the player's state. Its name is the asset folder of its tracks.
 */
public class Playlist {
    private final String id;
    private final String name;
    private final String description;
    private final List<AudioItem> tracks;
    /** The play order: order.get(position) is the index of the item played at that position. */
    private final List<Integer> order = new ArrayList<Integer>();
    private int currentIndex;
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private PlayerState playerState = PlayerState.Stopped;
    private PlaylistSource source = PlaylistSource.AUTOMATIC;

    public Playlist(String id, String name, String description, List<AudioItem> tracks) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.tracks = tracks;
        for (int i = 0; i < tracks.size(); i++) {
            order.add(i);
        }
    }

    /**
     * True when the screen's resources name tracks to expand in the background:
     * a track type for each track file.
     */
    public static boolean isExpandable(Context context, int typesResId, int filesResId) {
        int files = context.getResources().getStringArray(filesResId).length;
        return (files > 0) && (files == context.getResources().getStringArray(typesResId).length);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** The asset folder of the playlist's tracks. */
    public String getFolder() {
        return name;
    }

    public List<AudioItem> getTracks() {
        return tracks;
    }

    public int size() {
        return tracks.size();
    }

    public boolean isValidIndex(int index) {
        return (index >= 0) && (index < tracks.size());
    }

    public AudioItem getItem(int index) {
        return tracks.get(index);
    }

    public String getItemKey(int index) {
        return isValidIndex(index) ? tracks.get(index).getKey() : null;
    }

    public int indexOf(AudioItem item) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).isSameItem(item)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfUri(String uri) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public boolean isCurrentIndex(int index) {
        return index == currentIndex;
    }

    public AudioItem getCurrentItem() {
        return isValidIndex(currentIndex) ? tracks.get(currentIndex) : null;
    }

    public PlayOrder getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(PlayOrder playOrder) {
        this.playOrder = playOrder;
        if (playOrder == PlayOrder.SEQUENTIAL) {
            Collections.sort(order);
        }
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public PlaylistSource getSource() {
        return source;
    }

    public void setSource(PlaylistSource source) {
        this.source = source;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public void setPlayerState(PlayerState playerState) {
        this.playerState = playerState;
    }

    /** Shuffles the play order; the current item plays first. */
    public void shuffle() {
        Collections.shuffle(order);
        order.remove(Integer.valueOf(currentIndex));
        order.add(0, currentIndex);
    }

    /** True when the other playlist is this one: the same id and the same tracks. */
    public boolean isSamePlaylist(Playlist other) {
        return (other != null) && id.equals(other.id) && (size() == other.size());
    }

    /** True when both play their tracks in the same order. */
    public boolean hasSameOrder(Playlist other) {
        return (other != null) && (playOrder == other.playOrder) && order.equals(other.order);
    }

    /**
     * Moves to the next track. After the last one it wraps around when all tracks repeat;
     * at the end of a track that repeats, it stays.
     * @return false when there is no next track.
     */
    public boolean next(AdvanceReason reason) {
        if ((repeatMode == RepeatMode.ONE_TRACK) && (reason != AdvanceReason.MANUAL)) {
            return true;
        }
        int position = order.indexOf(currentIndex) + 1;
        if (position >= order.size()) {
            if ((repeatMode == RepeatMode.OFF) || order.isEmpty()) {
                return false;
            }
            position = 0;
        }
        currentIndex = order.get(position);
        return true;
    }

    /**
     * Moves to the previous track; before the first one it wraps around unless repeat is off.
     * @return false when there is no previous track.
     */
    public boolean previous() {
        int position = order.indexOf(currentIndex) - 1;
        if (position < 0) {
            if ((repeatMode == RepeatMode.OFF) || order.isEmpty()) {
                return false;
            }
            position = order.size() - 1;
        }
        currentIndex = order.get(position);
        return true;
    }
}
