/*
 * End listener of RepeatingRotator's set: while the rotator's repeating flag is true, each
 * finished run posts a RotateRestarter that starts the set again after delayMillis.
 */
package com.dratetix.tiwtiw.animation;

import android.animation.Animator;
import android.os.Handler;

import com.dratetix.tiwtiw.ui.view.listener.AnimatorEndAdapter;

class RotateEndListener extends AnimatorEndAdapter {
    final RepeatingRotator rotator;

    RotateEndListener(RepeatingRotator rotator) {
        this.rotator = rotator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(rotator.repeating) {
            new Handler().postDelayed(new RotateRestarter(this), rotator.delayMillis);
        }

    }
}
