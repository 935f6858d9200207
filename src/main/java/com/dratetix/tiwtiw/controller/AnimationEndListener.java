/*
 * Ends a dealt card's flight: hides the flying deck image, refreshes the turn whose hand got the
 * card, clears userDrewCard and calls onDrawPhase for the next deal step.
 */
package com.dratetix.tiwtiw.controller;

import android.animation.Animator;
import android.view.View;

import com.dratetix.tiwtiw.ui.view.SimpleHandView;
import com.dratetix.tiwtiw.ui.view.listener.AnimatorEndAdapter;

class AnimationEndListener extends AnimatorEndAdapter {
    final GameBluetoothController controller;
    final SimpleHandView handView;

    AnimationEndListener(GameBluetoothController controller, SimpleHandView handView) {
        this.controller = controller;
        this.handView = handView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controller.deckImage.setVisibility(View.INVISIBLE);
        (handView == controller.handView ? controller.currentTurn : controller.opponentTurn).refresh();
        controller.userDrewCard = false;
        controller.onDrawPhase();
    }
}
