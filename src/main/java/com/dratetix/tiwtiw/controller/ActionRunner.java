/*
 * Starts the next queued step, or marks the queue idle when none is left.
 */
package com.dratetix.tiwtiw.controller;

class ActionRunner implements Runnable {
    final GameBluetoothController controller;

    ActionRunner(GameBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ActionQueue queue = (ActionQueue) controller.actionQueue;
        // Clearing running on an empty queue lets the next add start its step at once.
        queue.running = !queue.isEmpty();
        if (queue.running) {
            queue.remove(0).run();
        }
    }
}
