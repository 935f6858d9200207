package com.dratetix.tiwtiw.core;

/**
 * The name() of a state is sent to the peer in ChangeGameState messages.
 */
public enum GameState {
    Distributing, UserTurn, Computing, End
}
