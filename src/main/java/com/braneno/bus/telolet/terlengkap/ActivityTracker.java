package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Follows the screens' lifecycle for the ad panel, and starts activities
 * after a possible interstitial. The ad panel is disabled, so the lifecycle
 * hooks have nothing to pass on.
 */
public final class ActivityTracker {
    private static final AbstractPanel PANEL = new DisabledAdProvider();

    private ActivityTracker() {
    }

    /** Marks that the app moves to another of its screens. */
    public static void enter() {
    }

    /** Runs the start of another screen: with ads disabled, at once. */
    public static void track(Activity activity, Runnable start) {
        start.run();
    }

    /** Puts the ad panel into a screen's content layout. */
    public static void attach(Activity activity, ViewGroup contentLayout) {
        PANEL.attach(activity, contentLayout, ActivityHost.NONE);
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }
}
