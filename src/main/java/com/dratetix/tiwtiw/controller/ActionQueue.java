/*
 * Holds the queued game steps so that they run one after another, each restarting the runner when
 * it ends.
 */
package com.dratetix.tiwtiw.controller;

import java.util.ArrayList;

/**
 * The steps waiting to run, in order. Adding a step runs it at once when no step is running.
 */
class ActionQueue extends ArrayList<GameAction> {
    final GameBluetoothController controller;
    /**
     * Kept by ActionRunner: true from a step's start until the runner finds the queue empty.
     */
    boolean running;

    ActionQueue(GameBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public boolean add(GameAction action) {
        super.add(action);
        if (!running) {
            // When idle the queue was empty, so the runner starts the step just added.
            controller.actionRunner.run();
        }
        return true;
    }
}
