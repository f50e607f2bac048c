/*
 * Reacts only to user-made seek bar changes, so programmatic updates from the progress task never
 * trigger a seek.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListener9 implements SeekBar.OnSeekBarChangeListener
{
    final Audio111333 audio;
    
    SeekBarListener9(final Audio111333 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
        if (b && this.audio.audioService != null) {
            // Seeking needs the bound service, but the time label follows the thumb either way.
            if (this.audio.isServiceBound()) {
                this.audio.audioService.seekTo(n);
            }
            this.audio.setTimeText(TimeFormatter.format(n));
        }
    }
    
    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
