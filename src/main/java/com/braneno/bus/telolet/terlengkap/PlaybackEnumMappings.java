/*
 * Builds lookup arrays, once at class load, that map each playback enum constant's ordinal to a
 * small case number starting at 1, so switch code can index by ordinal. Slots for constants that
 * aren't listed stay 0. Each store is wrapped to catch NoSuchFieldError, so a missing constant
 * leaves its slot at 0 instead of failing class initialization.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Ordinal lookup tables used by switch statements on the playback enums.
 */
final class PlaybackEnumMappings {

    /**
     * Sized from values().length, so every ordinal of the enum is a valid index.
     */
    static final int[] shuffleModeMap = new int[PlayOrder.values().length];
    static final int[] playlistErrorMap;
    static final int[] playerStateMap;
    static final int[] repeatModeMap;

    static {
        try {
            shuffleModeMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            shuffleModeMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        playlistErrorMap = new int[PlaylistStatus.values().length];
        try {
            playlistErrorMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playlistErrorMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            playlistErrorMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        playerStateMap = new int[PlayerState.values().length];
        try {
            // For example, playerStateMap[PlayerState.Paused.ordinal()] yields 4 and
            // playerStateMap[PlayerState.Preparing.ordinal()] yields 1.
            playerStateMap[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playerStateMap[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            playerStateMap[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            playerStateMap[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Each array is created just before it is filled, inside this static block, so all four
        // are complete once the class is initialized.
        repeatModeMap = new int[RepeatMode.values().length];
        try {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
