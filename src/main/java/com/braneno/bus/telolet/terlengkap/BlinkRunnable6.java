/*
 * Each run, if the activity has a blink view, shows it (VISIBLE) when blinkOn is true or hides it
 * (INVISIBLE, still keeping its layout space) otherwise, then flips blinkOn so the next run does
 * the opposite.
 */
package com.braneno.bus.telolet.terlengkap;

final class BlinkRunnable6 implements Runnable {

    BlinkRunnable6(Audio111382 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(activity.blinkView != null) {
            if(activity.blinkOn)
                activity.blinkView.setVisibility(0);
            else
                activity.blinkView.setVisibility(4);
            activity.blinkOn = !activity.blinkOn;
        }
    }

    final Audio111382 activity;
}
