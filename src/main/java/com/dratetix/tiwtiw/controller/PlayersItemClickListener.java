/*
 * Handles a tap in the players list: it stores the chosen player's Bluetooth device, closes the
 * dialog, then starts the connection.
 */
package com.dratetix.tiwtiw.controller;

import android.view.View;
import android.widget.AdapterView;

class PlayersItemClickListener implements AdapterView.OnItemClickListener {
    final GameBluetoothController controller;

    PlayersItemClickListener(GameBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectedDevice is set before the dialog closes and connectToDevice is called.
        controller.selectedDevice = controller.playersAdapter.getItem(position).device;
        controller.playersDialog.dismiss();
        controller.connectToDevice();
    }
}
