/*
 * A Runnable that starts an animation on a view when run, holding the view weakly so a pending run
 * does not keep it alive.
 */
package com.mivorio.dev128364.app320606;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {
    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationStarter(View view, Animation animation) {
        this.viewRef = new WeakReference<View>(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        View view = this.viewRef.get();
        Animation a = this.animation;

        // Skips a collected view or null animation; GONE views are skipped, INVISIBLE ones still
        // animate.
        if (view != null && a != null && view.getVisibility() != View.GONE) {
            view.startAnimation(a);
        }
    }
}
