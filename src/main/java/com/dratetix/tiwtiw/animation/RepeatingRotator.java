/*
 * Plays the rotate_anim animator on one image view, optionally over and over. scheduleStart posts
 * a RotateStarter that starts the set after 500 ms. When the set ends, RotateEndListener reads
 * repeating and, if it is true, posts a RotateRestarter after delayMillis. The flag is read at
 * each end, so setRepeating(false) stops the loop after the current turn.
 */
package com.dratetix.tiwtiw.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.dratetix.tiwtiw.R;

public class RepeatingRotator {
    boolean repeating;
    /**
     * Pause in ms between turns; it stays 0 unless set, so turns then restart as soon as the
     * handler runs.
     */
    int delayMillis;
    AnimatorSet animatorSet;

    public RepeatingRotator(Context ctx, ImageView imageView) {
        Animator rotateAnimator = AnimatorInflater.loadAnimator(ctx, R.animator.rotate_anim);
        rotateAnimator.setTarget(imageView);
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(rotateAnimator);
        animatorSet.addListener(new RotateEndListener(this));
    }

    public void scheduleStart() {
        // Handler() binds to the calling thread's Looper, so call this from a thread that has one,
        // such as the main thread.
        new Handler().postDelayed(new RotateStarter(this), 500L);
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }
}
