/*
 * Holds four static int tables indexed by enum ordinal, for PlayOrder, PlaylistStatus, PlayerState
 * and RepeatMode. Each table turns a constant into a fixed case number, starting at 1, for switch
 * statements. They are filled once in the static initializer, and any constant not listed keeps
 * the default 0.
 */
package com.braneno.bus.telolet.terlengkap;

// $FF: synthetic class
// Ordinal lookup tables used by switches over enums
final class EnumSwitchMap {

	/**
	 * Sized from values().length so that every ordinal is a valid index; for example,
	 * PlayOrder.SHUFFLE maps to 2 whatever its ordinal is.
	 */
	static final int[] shuffleModeMapping = new int[PlayOrder.values().length];
	static final int[] playlistErrorMapping;
	static final int[] playerStateMapping;
	static final int[] repeatModeMapping;
    
    static {
        // Each store sits in its own try block, so a constant missing at run time
        // (NoSuchFieldError) skips only that entry and leaves the rest of the table filled.
        try {
            shuffleModeMapping[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}

        try {
            shuffleModeMapping[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}

        playlistErrorMapping = new int[PlaylistStatus.values().length];
        try {
        	playlistErrorMapping[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}

        try {
            playlistErrorMapping[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}

        try {
            playlistErrorMapping[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}

        playerStateMapping = new int[PlayerState.values().length];
        try {
            playerStateMapping[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}

        try {
            playerStateMapping[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}

        try {
            playerStateMapping[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}

        try {
            playerStateMapping[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {}

        repeatModeMapping = new int[RepeatMode.values().length];
        try {
            repeatModeMapping[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}

        try {
            repeatModeMapping[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}

        try {
            repeatModeMapping[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
    }
}
