/*
 * Each run shows the blinking view (0, View.VISIBLE) or hides it while keeping its space (4,
 * View.INVISIBLE), then inverts blinkVisible so the next run does the opposite. A null view leaves
 * everything unchanged.
 */
package com.braneno.bus.telolet.terlengkap;

final class ToggleVisibilityTask implements Runnable {
    final Audio111333 audio;
    
    ToggleVisibilityTask(final Audio111333 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        if (this.audio.blinkingView != null) {
            if (this.audio.blinkVisible) {
                this.audio.blinkingView.setVisibility(0);
            }
            else {
                this.audio.blinkingView.setVisibility(4);
            }
            this.audio.blinkVisible = !this.audio.blinkVisible;
        }
    }
}
