/*
 * Starts an animation on a view when run, holding the view only weakly. It skips the start if the
 * view has been collected, the animation is null, or the view is GONE (visibility 8).
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class DelayedAnimationStarter implements Runnable {
    private final Animation animation;
    private final WeakReference viewRef;

    public DelayedAnimationStarter(View view, Animation anim) {
        this.viewRef = new WeakReference(view);
        this.animation = anim;
    }

    @Override
    public final void run() {
        View targetView = (View) this.viewRef.get();
        Animation anim = this.animation;
        if (!(targetView == null || anim == null || targetView.getVisibility() == 8)) {
            targetView.startAnimation(anim);
        }
    }
}
