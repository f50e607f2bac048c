package com.braneno.bus.telolet.terlengkap;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's player settings, kept in its default SharedPreferences.
 */
public final class PodcastPreferences {
    private static final String PLAYER_TYPE = "player_type";

    private PodcastPreferences() {
    }

    /** The player type the user chose; a stream player when none is set. */
    public static PlayerType getPlayerType(Context context) {
        return PlayerType.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PLAYER_TYPE, PlayerType.STREAM.name()));
    }
}
