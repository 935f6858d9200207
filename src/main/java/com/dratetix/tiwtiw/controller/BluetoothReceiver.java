/*
 * Turns each device found by a Bluetooth discovery into a player entry in the players list.
 */
package com.dratetix.tiwtiw.controller;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.domain.model.Player;

class BluetoothReceiver extends BroadcastReceiver {
    final GameBluetoothController controller;

    BluetoothReceiver(GameBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Player player = controller.createPlayer(device, 'B', controller.getString(R.string.joueurs));
            // Skipped when createPlayer gives null, when the list adapter does not exist yet, or
            // when the adapter already holds an equal player, so a device found twice is listed
            // once.
            if (player != null && controller.playersAdapter != null && controller.playersAdapter.getPosition(player) < 0) {
                controller.playersAdapter.add(player);
            }
        }
    }
}
