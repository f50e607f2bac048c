/*
 * Builds four lookup tables that turn the ordinal of a PlayOrder, PlaylistStatus, PlayerState or
 * RepeatMode constant into a case number starting at 1, so switch statements elsewhere branch on a
 * fixed number instead of the ordinal itself. All tables are filled once, in the static
 * initializer, when the class is first used. Each entry is set in its own try block, so a constant
 * that cannot be resolved at run time leaves only its own slot at 0 and the rest of the table is
 * still filled. A slot of 0 matches no case, which sends a switch to its default branch.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Switch map holder.
 * Each map maps an enum ordinal to the case index
 * required by a switch statement.
 */
final class AudioSwitchMaps
{
    /**
     * Sized by the enum's value count, so every ordinal is a valid index, and any slot not set
     * below keeps the default 0.
     */
    final static int[] SHUFFLE_MODE_SWITCH_MAP =
        new int[PlayOrder.values().length];
    final static int[] PLAYLIST_ERROR_SWITCH_MAP;
    final static int[] PLAYER_STATE_SWITCH_MAP;
    final static int[] REPEAT_MODE_SWITCH_MAP;

    static
    {
        try
        {
            // Example: if SEQUENTIAL has ordinal 0, slot 0 becomes 1, and looking up SEQUENTIAL
            // yields case 1.
            SHUFFLE_MODE_SWITCH_MAP[
                PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError ex)
        {
            // ignore
        }

        try
        {
            SHUFFLE_MODE_SWITCH_MAP[
                PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ex)
        {
            // ignore
        }

        // Assigned inside the static block because it is a final field declared without an
        // initializer, and it must be created before its slots are written.
        PLAYLIST_ERROR_SWITCH_MAP =
            new int[PlaylistStatus.values().length];
        try
        {
            PLAYLIST_ERROR_SWITCH_MAP[
                PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError ex)
        {
            // ignore
        }

        try
        {
            PLAYLIST_ERROR_SWITCH_MAP[
                PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError ex)
        {
            // ignore
        }

        try
        {
            PLAYLIST_ERROR_SWITCH_MAP[
                PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError ex)
        {
            // ignore
        }

        // Four states are mapped to cases 1 to 4; any other PlayerState constant keeps 0.
        PLAYER_STATE_SWITCH_MAP =
            new int[PlayerState.values().length];
        try
        {
            PLAYER_STATE_SWITCH_MAP[
                PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError ex)
        {
            // ignore
        }

        try
        {
            PLAYER_STATE_SWITCH_MAP[
                PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError ex)
        {
            // ignore
        }

        try
        {
            PLAYER_STATE_SWITCH_MAP[
                PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError ex)
        {
            // ignore
        }

        try
        {
            PLAYER_STATE_SWITCH_MAP[
                PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError ex)
        {
            // ignore
        }

        // The last table follows the same pattern, with OFF, ONE_TRACK and ALL_TRACKS mapped to 1,
        // 2 and 3.
        REPEAT_MODE_SWITCH_MAP =
            new int[RepeatMode.values().length];
        try
        {
            REPEAT_MODE_SWITCH_MAP[
                RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError ex)
        {
            // ignore
        }

        try
        {
            REPEAT_MODE_SWITCH_MAP[
                RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError ex)
        {
            // ignore
        }

        try
        {
            REPEAT_MODE_SWITCH_MAP[
                RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError ex)
        {
            // ignore
        }
    }
}
