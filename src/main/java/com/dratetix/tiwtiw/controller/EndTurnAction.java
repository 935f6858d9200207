/*
 * Runs after each play and at the round's end, where it counts the field cards still showing;
 * since it starts no animation, it calls the runner itself to move the queue on.
 */
package com.dratetix.tiwtiw.controller;

import com.dratetix.tiwtiw.core.GameState;
import com.dratetix.tiwtiw.ui.view.FieldCardState;
import com.dratetix.tiwtiw.ui.view.FieldCardView;

/**
 * Passes the turn; the host refills the new active hand while the deck lasts. In state End the
 * field's rest first goes to the last capturer, then counts for them and the round ends.
 */
class EndTurnAction extends GameAction {

    EndTurnAction(GameBluetoothController controller) {
        super(controller);
    }

    @Override
    void run() {
        if (controller.gameState.getState() == GameState.End) {
            int rest = 0;
            for (FieldCardView fieldCardView : controller.fieldView.getCardViews()) {
                // Empty slots don't count; the rest are cards still lying on the field.
                if (fieldCardView.state != FieldCardState.Empty) {
                    rest++;
                }
            }
            if (!controller.restDealt && rest > 0) {
                controller.restDealt = true;
                // The first pass hands the rest over and leaves the round open; a later End pass
                // finds rest 0 or restDealt set and scores.
                controller.sendHandCards();
            } else {
                if (controller.waitingForEat) {
                    // With waitingForEat true and 3 cards left, localScore rises by 3.
                    controller.localScore += rest;
                } else {
                    controller.opponentScore += rest;
                }
                controller.endMatchRound();
            }
        } else {
            controller.gameState.switchTurn();
            if (!controller.currentGameBoard.hasCards()) {
                // With the deck empty no more cards are dealt, so play is unlocked at once.
                controller.setCardPlayLocked(false);
            } else if (controller.isHost) {
                controller.onDrawPhase();
            }
        }
        // No animation ends this step, so the runner is called here to start the next one.
        controller.actionRunner.run();
    }
}
