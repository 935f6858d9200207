package com.dratetix.tiwtiw.controller;

import android.animation.Animator;

import com.dratetix.tiwtiw.ui.view.listener.AnimatorEndAdapter;

class ConnectAction extends AnimatorEndAdapter {
    final GameBluetoothController controller;

    ConnectAction(GameBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controller.actionRunner.run();
    }
}
