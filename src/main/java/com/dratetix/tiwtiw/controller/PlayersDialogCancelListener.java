/*
 * Finishes the controller's activity when the players dialog is cancelled, so backing out of
 * choosing an opponent leaves the game screen.
 */
package com.dratetix.tiwtiw.controller;

import android.content.DialogInterface;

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
