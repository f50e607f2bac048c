/*
 * Holds four lookup tables that turn an enum constant's ordinal into a small case number, so a
 * switch elsewhere can branch on PlayOrder, PlaylistStatus, PlayerState and RepeatMode values.
 * Each table is sized from its enum's values() when the class loads. The static block fills the
 * listed constants with 1, 2, 3 in order, and any ordinal not listed stays 0. Callers read a table
 * as table[value.ordinal()].
 */
package com.braneno.bus.telolet.terlengkap;

// Ordinal lookup tables used by switch statements over these enums
final class EnumSwitchMapsAlt3 {

    /**
     * Indexed by PlayOrder ordinals: SEQUENTIAL maps to 1 and SHUFFLE to 2.
     */
    static final int[] $SwitchMap$com$braneno$bus$telolet$terlengkap$PlaybackOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$braneno$bus$telolet$terlengkap$PlaylistError;
    static final int[] $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayerState;
    static final int[] $SwitchMap$com$braneno$bus$telolet$terlengkap$RepeatMode;

    static
    {
        // Each assignment has its own try. If a constant is absent from the enum at run time,
        // NoSuchFieldError skips only that entry, which stays 0, and the other entries are still
        // filled.
        try
        {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlaybackOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlaybackOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror1) { }
        // Indexed by PlaylistStatus ordinals: ERROR_SAVING is 1, ERROR_LOADING is 2 and
        // ERROR_EXPANDING is 3; other statuses read 0.
        $SwitchMap$com$braneno$bus$telolet$terlengkap$PlaylistError = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror2) { }
        try
        {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror3) { }
        try
        {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror4) { }
        // Example: PlayerState.Playing.ordinal() indexes an entry holding 3, so a switch through
        // this table takes the branch labelled 3.
        $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayerState = new int[PlayerState.values().length];
        try
        {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror5) { }
        try
        {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror6) { }
        try
        {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror7) { }
        try
        {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError nosuchfielderror8) { }
        // RepeatMode OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3.
        $SwitchMap$com$braneno$bus$telolet$terlengkap$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror9) { }
        try
        {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror10) { }
        try
        {
            $SwitchMap$com$braneno$bus$telolet$terlengkap$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror11) { }
    }
}
