/*
 * On each run, toggles the current-time view of Audio111347 between VISIBLE (0) and INVISIBLE (4).
 * The activity's stopRequested flag serves as the blink phase and is flipped after each run.
 */
package com.braneno.bus.telolet.terlengkap;

final class BlinkRunnable27 implements Runnable
{
    final Audio111347 activity;
    
    BlinkRunnable27(final Audio111347 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if (this.activity.timeCurrentView != null) {
            // When the flag is true the view is shown, and when it is false the view is hidden.
            // Nothing happens while the view is null.
            if (this.activity.stopRequested) {
                this.activity.timeCurrentView.setVisibility(0);
            }
            else {
                this.activity.timeCurrentView.setVisibility(4);
            }
            this.activity.stopRequested = !this.activity.stopRequested;
        }
    }
}
