/*
 * Runnable posted by RepeatingRotator.scheduleStart that starts the rotator's set the first time.
 */
package com.dratetix.tiwtiw.animation;

class RotateStarter implements Runnable {
    final RepeatingRotator rotator;

    RotateStarter(RepeatingRotator rotator) {
        this.rotator = rotator;
    }

    @Override
    public void run() {
        rotator.animatorSet.start();
    }
}
