/*
 * Moves a played card from the active player's hand to the field: the card leaves the hand's
 * CardSet, its image flies to the field's next empty slot, and the hand view is redrawn from the
 * CardSet.
 */
package com.dratetix.tiwtiw.controller;

import android.widget.ImageView;

import com.dratetix.tiwtiw.animation.ViewAnimator;
import com.dratetix.tiwtiw.ui.game.PlayerTurn;
import com.dratetix.tiwtiw.ui.view.CardView;

class FlyCardRunnable implements Runnable {
    final GameBluetoothController controller;
    final ImageView imageView;
    final CardView cardView;
    final PlayerTurn turn;

    FlyCardRunnable(GameBluetoothController controller, ImageView imageView, CardView cardView) {
        this.controller = controller;
        this.imageView = imageView;
        this.cardView = cardView;
        // The turn is taken when the runnable is built, not when it runs, so the hand that played
        // is the one changed.
        this.turn = controller.gameState.getActiveTurn();
    }

    @Override
    public void run() {
        turn.getHand().removeCard(cardView.getCard());
        ViewAnimator.flyToView(imageView, cardView, controller.fieldView.getNextEmpty());
        turn.refresh();
    }
}
