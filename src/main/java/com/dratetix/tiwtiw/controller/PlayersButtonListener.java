/*
 * Click handler that asks the system to make this device discoverable over Bluetooth, so other
 * phones can find it.
 */
package com.dratetix.tiwtiw.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

class PlayersButtonListener implements View.OnClickListener {
    final GameBluetoothController controller;

    PlayersButtonListener(GameBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        // Discoverability is requested for 300 seconds; the system asks the user to confirm.
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        controller.startActivity(intent);
    }
}
