/*
 * Flies one card image from fromView to toView as a queued step; the fields are set before it is
 * queued, and the queue listener starts the next step when the flight ends.
 */
package com.dratetix.tiwtiw.controller;

import android.view.View;
import android.widget.ImageView;

import com.dratetix.tiwtiw.animation.ViewAnimator;

class CardDealAction extends GameAction {
    View fromView;
    View toView;
    boolean faceUp = true;
    int imageRes;
    ImageView animatedImage;

    CardDealAction(GameBluetoothController controller) {
        super(controller);
    }

    @Override
    void run() {
        // Without an explicit image the discard image flies.
        ImageView image = animatedImage != null ? animatedImage : controller.getDiscardImage();
        controller.moveView(image, fromView);
        if (!faceUp) {
            // Face-down deals show imageRes; face-up ones copy the source's current picture when
            // the source is another ImageView.
            image.setImageResource(imageRes);
        } else if (fromView instanceof ImageView && fromView != image) {
            image.setImageDrawable(((ImageView) fromView).getDrawable());
        }
        if (fromView != image) {
            // The source is hidden so that only the flying copy is seen; it is left alone when it
            // is the flying image itself.
            fromView.setVisibility(View.INVISIBLE);
        }
        ViewAnimator.flyToView(image, fromView, toView).addListener(controller.actionQueueListener);
    }
}
