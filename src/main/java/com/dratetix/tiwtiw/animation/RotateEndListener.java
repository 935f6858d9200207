package com.dratetix.tiwtiw.animation;

import android.animation.Animator;
import android.os.Handler;

import com.dratetix.tiwtiw.ui.view.listener.AnimatorEndAdapter;

class RotateEndListener extends AnimatorEndAdapter {
    final RepeatingRotator rotator;

    RotateEndListener(RepeatingRotator rotator) {
        super();
        this.rotator = rotator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(rotator.repeating) {
            Handler handler = new Handler();
            long delay = (long)rotator.delayMillis;
            RotateRestarter restarter = new RotateRestarter(this);
            handler.postDelayed(restarter, delay);
        }

    }
}
