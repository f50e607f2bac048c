package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;

/**
 * Follows the screens' lifecycle for the ad panel, and starts activities
 * after a possible interstitial.
 */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    /** Marks that the app moves to another of its screens. */
    public static void enter() {
    }

    /** Runs the start of another screen: with ads disabled, at once. */
    public static void track(Activity activity, Runnable start) {
        start.run();
    }
}
