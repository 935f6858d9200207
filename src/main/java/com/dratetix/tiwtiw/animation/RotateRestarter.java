/*
 * Runnable posted by RotateEndListener that restarts its rotator's animator set, closing the
 * repeat loop.
 */
package com.dratetix.tiwtiw.animation;

class RotateRestarter implements Runnable {
    final RotateEndListener listener;

    RotateRestarter(RotateEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.rotator.animatorSet.start();
    }
}
