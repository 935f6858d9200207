/*
 * Base of the queued steps; each subclass keeps the shared controller and does its work in run.
 */
package com.dratetix.tiwtiw.controller;

/**
 * One step of the action queue. A step ends by starting the next one, through actionRunner or
 * through actionQueueListener at the end of its animation.
 */
abstract class GameAction {
    final GameBluetoothController controller;

    GameAction(GameBluetoothController controller) {
        this.controller = controller;
    }

    abstract void run();
}
