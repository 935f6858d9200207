/*
 * Advances the action queue whenever an animation it listens to ends, so the next queued step
 * starts only after the card has landed.
 */
package com.dratetix.tiwtiw.controller;

import android.animation.Animator;

import com.dratetix.tiwtiw.ui.view.listener.AnimatorEndAdapter;

class ActionQueueListener extends AnimatorEndAdapter {
    final GameBluetoothController controller;

    ActionQueueListener(GameBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controller.actionRunner.run();
    }
}
