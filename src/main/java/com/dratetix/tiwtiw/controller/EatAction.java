package com.dratetix.tiwtiw.controller;

import com.dratetix.tiwtiw.R;

/**
 * Queued when a message cannot be written: the link is gone, so the game is left.
 */
class EatAction extends GameAction {

    EatAction(GameBluetoothController controller) {
        super(controller);
    }

    @Override
    void run() {
        controller.leaveGame(R.string.connexion_perdue);
    }
}
