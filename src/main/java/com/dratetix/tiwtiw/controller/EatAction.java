package com.dratetix.tiwtiw.controller;

import com.dratetix.tiwtiw.R;

class EatAction extends GameAction {

    EatAction(GameBluetoothController controller) {
        super(controller);
    }

    @Override
    void run() {
        controller.leaveGame(R.string.connexion_perdue);
    }
}
