/*
 * A player known by Bluetooth. Two Players are equal when their bluetoothId matches, whatever
 * their name or device, so two players without an id are also equal.
 */
package com.dratetix.tiwtiw.domain.model;

import android.bluetooth.BluetoothDevice;

import java.util.Objects;

public class Player {
    private String name;
    private String bluetoothId;
    private PlayerType playerType;
    private DeviceType deviceType;
    /**
     * Public fields, written directly by other code; device is what the players list hands to the
     * connection.
     */
    public BluetoothDevice device;
    public char headerID;
    public String header;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBluetoothId() {
        return bluetoothId;
    }

    public void setBluetoothId(String bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so hashCode uses the same field and sets and lists stay consistent.
        return o instanceof Player && Objects.equals(bluetoothId, ((Player) o).bluetoothId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(bluetoothId);
    }
}
