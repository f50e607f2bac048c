/*
 * Builds lookup tables that turn the ordinal of a PlayOrder, PlaylistStatus, PlayerState or
 * RepeatMode constant into a small fixed case number, so code can branch on these enums with an
 * int switch that does not depend on declaration order. Each array is sized to its enum's value
 * count and filled once in the static initializer.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayerEnumSwitchMap {
    /**
     * Slots not assigned below stay 0; assigned ones run from 1 upward.
     */
    static final int[] $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayOrder = new int[PlayOrder.values().length];
    /**
     * Indexed by PlaylistStatus ordinals; ERROR_SAVING, ERROR_LOADING and ERROR_EXPANDING map to
     * 1, 2 and 3.
     */
    static final int[] $SwitchMap$com$braneno$bus$telolet$terlengkap$PlaylistError;
    static final int[] $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayerState;
    static final int[] $SwitchMap$com$braneno$bus$telolet$terlengkap$RepeatMode;

    static {
        // Each assignment sits in its own try, so a NoSuchFieldError from a missing constant only
        // leaves that slot 0 and the rest of the table is still filled.
        try {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$braneno$bus$telolet$terlengkap$PlaylistError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Preparing, Stopped, Playing and Paused map to 1 through 4; for example, the Playing slot
        // holds 3.
        $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3.
        $SwitchMap$com$braneno$bus$telolet$terlengkap$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
