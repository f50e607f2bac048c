/*
 * Each array is indexed by an enum constant's ordinal() and holds a 1-based case number. A
 * constant that is not listed keeps 0. The tables are filled once in the static initializer, so
 * each later lookup is a plain array read whatever order the constants are declared in.
 */
package com.braneno.bus.telolet.terlengkap;

// Ordinal lookup tables for the enum switches.
final class SecondarySwitchMaps {
    /**
     * Sized from values().length so every ordinal has a slot.
     */
    static final int[] PLAY_ORDER_VALUES =
            new int[PlayOrder.values().length];
    static final int[] PLAYLIST_ERROR_VALUES;
    static final int[] PLAYER_STATE_VALUES;
    static final int[] REPEAT_MODE_VALUES;
    static {
        // Each assignment sits in its own try, so a constant missing at run time raises
        // NoSuchFieldError that skips only that entry and leaves its slot at 0.
        try {
            PLAY_ORDER_VALUES[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PLAY_ORDER_VALUES[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        // The three PlaylistStatus errors map to 1, 2 and 3, and any other status reads 0. For
        // example, ERROR_EXPANDING always gives 3.
        PLAYLIST_ERROR_VALUES = new int[PlaylistStatus.values().length];
        try {
            PLAYLIST_ERROR_VALUES[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PLAYLIST_ERROR_VALUES[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PLAYLIST_ERROR_VALUES[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // PlayerState cases run Preparing 1, Stopped 2, Playing 3, Paused 4, independent of their
        // declared order.
        PLAYER_STATE_VALUES = new int[PlayerState.values().length];
        try {
            PLAYER_STATE_VALUES[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PLAYER_STATE_VALUES[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PLAYER_STATE_VALUES[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PLAYER_STATE_VALUES[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        // RepeatMode cases run OFF 1, ONE_TRACK 2, ALL_TRACKS 3.
        REPEAT_MODE_VALUES = new int[RepeatMode.values().length];
        try {
            REPEAT_MODE_VALUES[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            REPEAT_MODE_VALUES[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            REPEAT_MODE_VALUES[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
