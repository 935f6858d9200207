/*
 * Phases of a round; a ChangeGameState message carries one of these names, which valueOf reads.
 */
package com.dratetix.tiwtiw.core;

public enum GameState {
    Distributing, UserTurn, Computing, End
}
