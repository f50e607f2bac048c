package com.braneno.bus.telolet.terlengkap;

import android.content.Context;
import android.os.Parcelable;

/** What an interstitial interrupted: the screen, the track it paused, and whether to resume it when the ad closes. */
class InterstitialHelperBase {
    static Context pendingContext;
    static boolean shouldResume;
    static boolean playbackPaused;
    static Parcelable pendingItem;

    /** Takes the pending resume, so that it happens once. */
    static void prepareResume(Context context) {
        shouldResume = false;
    }
}
