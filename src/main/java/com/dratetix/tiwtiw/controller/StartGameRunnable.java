/*
 * Posted runnable that starts the controller's draw phase when it runs.
 */
package com.dratetix.tiwtiw.controller;

class StartGameRunnable implements Runnable {
    final GameBluetoothController controller;

    StartGameRunnable(GameBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.onDrawPhase();
    }
}
