/*
 * When the connect dialog is cancelled, drops the Bluetooth link, registers the discovery receiver
 * again and shows the players list so that another device can be picked.
 */
package com.dratetix.tiwtiw.controller;

import android.content.DialogInterface;

class ConnectCancelListener implements DialogInterface.OnCancelListener {
    final GameBluetoothController controller;

    ConnectCancelListener(GameBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        controller.disconnectBluetooth();
        controller.registerBluetoothReceiver();
        controller.playersDialog.show();
    }
}
