/*
 * Runnable that makes the Audio111355 activity's blinkView blink: each run shows or hides it
 * according to blinkOn, then inverts blinkOn.
 */
package com.braneno.bus.telolet.terlengkap;

final class BlinkRunnable29
    implements Runnable
{

    final Audio111355 activity;

    BlinkRunnable29(Audio111355 audio1113551)
    {
        activity = audio1113551;
    }

    @Override
    public final void run()
    {
        if(activity.blinkView != null)
        {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden view keeps its layout
            // space.
            if(activity.blinkOn)
                activity.blinkView.setVisibility(0);
            else
                activity.blinkView.setVisibility(4);
            activity.blinkOn = !activity.blinkOn;
        }
    }
}
