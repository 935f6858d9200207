/*
 * Queued step that leaves the game with the lost-connection message once the steps queued before
 * it have run.
 */
package com.dratetix.tiwtiw.controller;

import com.dratetix.tiwtiw.R;

class ConnectionLostAction extends GameAction {

    ConnectionLostAction(GameBluetoothController controller) {
        super(controller);
    }

    @Override
    void run() {
        controller.leaveGame(R.string.connexion_perdue);
    }
}
