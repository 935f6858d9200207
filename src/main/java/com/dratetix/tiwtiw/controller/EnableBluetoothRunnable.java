/*
 * Asks the system to turn Bluetooth on; the answer comes back to the activity's onActivityResult
 * with request code 3.
 */
package com.dratetix.tiwtiw.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

class EnableBluetoothRunnable implements Runnable {
    final GameBluetoothController controller;

    EnableBluetoothRunnable(GameBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 3);
    }
}
