/*
 * Runs as one runnable per captured card, so an opponent capture of two cards raises opponentScore
 * by 2.
 */
package com.dratetix.tiwtiw.controller;

import android.view.View;

import com.dratetix.tiwtiw.cards.Card;
import com.dratetix.tiwtiw.ui.view.FieldCardView;

/**
 * One eaten card. Own capture: taps its field card for the player. The opponent's: the card leaves
 * the field and counts for the opponent.
 */
class DelayedEatRunnable implements Runnable {
    final GameBluetoothController controller;
    final Card card;
    final boolean own;

    DelayedEatRunnable(GameBluetoothController controller, Card card, boolean own) {
        this.controller = controller;
        this.card = card;
        this.own = own;
    }

    @Override
    public void run() {
        FieldCardView fieldCardView = controller.fieldView.findCardView(card);
        if (own) {
            // The card may have left the field already; then there is nothing to tap.
            if (fieldCardView != null) {
                controller.onFieldCardTapped(fieldCardView);
            }
        } else {
            controller.fieldView.removeCard(card);
            controller.opponentScore++;
            // The played image is hidden once the captured card is gone.
            controller.getPlayedImage().setVisibility(View.INVISIBLE);
        }
    }
}
