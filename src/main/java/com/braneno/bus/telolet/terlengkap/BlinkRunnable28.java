/*
 * Each run flips the current-time view between visible and invisible, using keepAliveEnabled as
 * the phase flag.
 */
package com.braneno.bus.telolet.terlengkap;

final class BlinkRunnable28
    implements Runnable
{
    final Audio111349 audio;

    BlinkRunnable28(Audio111349 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void run()
    {
        // While the view is absent nothing changes, so the flag keeps its phase until a view
        // exists.
        if(audio.currentTimeView != null)
        {
            if(audio.keepAliveEnabled)
                audio.currentTimeView.setVisibility(0);
            else
                audio.currentTimeView.setVisibility(4);
            Audio111349 audio1 = audio;
            boolean flag;
            // The flag is inverted after it is applied, so runs alternate. With true the view is
            // shown and the flag set false; the next run hides it and sets true.
            if(audio.keepAliveEnabled)
                flag = false;
            else
                flag = true;
            audio1.keepAliveEnabled = flag;
        }
    }
}
