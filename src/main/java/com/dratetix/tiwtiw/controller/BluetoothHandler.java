/*
 * Carries BluetoothConnection's messages onto the main thread, where views and dialogs may be
 * touched.
 */
package com.dratetix.tiwtiw.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dratetix.tiwtiw.bluetooth.BluetoothConnection;
import com.dratetix.tiwtiw.core.GameState;

/**
 * The connection's news, on the main thread. Connected: dialogs closed and a fresh match starts.
 * Failed or lost: the player is told and the list shows again.
 */
class BluetoothHandler extends Handler {
    final GameBluetoothController controller;

    BluetoothHandler(GameBluetoothController controller) {
        // The main looper makes handleMessage run on the UI thread, whatever thread posted the
        // message.
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == BluetoothConnection.MESSAGE_FAILED) {
            // For a failed message arg1 is a string resource, shown as the toast text.
            Toast.makeText(controller, msg.arg1, Toast.LENGTH_LONG).show();
            dismissProgress();
            controller.playersDialog.show();
        } else if (msg.arg1 == BluetoothConnection.STATE_CONNECTED) {
            dismissProgress();
            controller.playersDialog.dismiss();
            controller.onNewGame();
            controller.gameState.setState(GameState.Distributing);
            controller.resumeConnection();
        }
    }

    private void dismissProgress() {
        if (controller.progressDialog != null) {
            controller.progressDialog.dismiss();
        }
    }
}
