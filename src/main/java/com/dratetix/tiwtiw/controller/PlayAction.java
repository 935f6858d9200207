/*
 * Finishes a local capture in the controller's shared state, then sends the end of turn and queues
 * it locally.
 */
package com.dratetix.tiwtiw.controller;

import com.dratetix.tiwtiw.ui.view.CardView;
import com.dratetix.tiwtiw.ui.view.FieldCardView;

/**
 * Ends one's own capture: the eaten cards leave the field and count for the player, then the turn
 * ends on both phones. The played card has left the hand when it flew.
 */
class PlayAction extends GameAction {
    CardView cardView;

    PlayAction(GameBluetoothController controller) {
        super(controller);
    }

    @Override
    void run() {
        for (CardView eaten : controller.fieldCards) {
            controller.fieldView.removeCard(eaten.getCard());
        }
        // Every slot still on the field is set back to full opacity.
        for (FieldCardView fieldCardView : controller.fieldView.getCardViews()) {
            fieldCardView.setAlpha(1f);
        }
        // Score rises by the number of eaten cards, e.g. three eaten adds 3; this must come before
        // the clear below.
        controller.localScore += controller.fieldCards.size();
        controller.fieldCards.clear();
        controller.sumCompleted = false;
        controller.sendEndTurn();
        // The end of turn is queued after the message is sent, and actionRunner then starts the
        // next queued step.
        controller.actionQueue.add(new EndTurnAction(controller));
        controller.actionRunner.run();
    }
}
