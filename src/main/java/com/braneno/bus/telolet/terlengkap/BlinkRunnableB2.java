/*
 * Flips the activity's timeCurrentView between visible and invisible each time it runs. It uses
 * the shared unusedFlag to pick the state and then inverts it; nothing happens while the view is
 * null.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

/**
 * Toggles visibility of the blinking current time view.
 */
final class BlinkRunnableB2 implements Runnable
{
    final Audio111389 activity;

    BlinkRunnableB2(Audio111389 activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        if (activity.timeCurrentView != null)
        {
            if (activity.unusedFlag)
            {
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            }
            else
            {
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }

            // The flag is inverted after it is applied, so it names the state the next run will
            // set.
            activity.unusedFlag = !activity.unusedFlag;
        }
    }
}
