package com.dratetix.tiwtiw.controller;

import android.content.DialogInterface;

/**
 * Back on the players list leaves the game screen.
 */
class PlayersDialogCancelListener implements DialogInterface.OnCancelListener {
    final GameBluetoothController controller;

    PlayersDialogCancelListener(GameBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        controller.finish();
    }
}
