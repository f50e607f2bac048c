/*
 * Flips the activity's blinkView between visible and invisible each time it runs. It uses the
 * shared blinkVisible flag to pick the state and then inverts the flag; nothing happens while the
 * view is null.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

/**
 * Toggles visibility of the blinking view.
 */
final class BlinkRunnable8 implements Runnable
{
    final Audio111388 activity;

    BlinkRunnable8(Audio111388 activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        if (activity.blinkView != null)
        {
            if (activity.blinkVisible)
            {
                activity.blinkView.setVisibility(View.VISIBLE);
            }
            else
            {
                activity.blinkView.setVisibility(View.INVISIBLE);
            }

            // The flag is inverted after it is applied, so it always names the state the next run
            // will set.
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
