/*
 * Holds the round's state and the two PlayerTurns, one for each hand view given at construction.
 * initPlayers must run before any turn is read; until then, and again after reset, the state and
 * every turn are null. switchTurn flips the active turn between the two, and isUserTurn compares
 * it with the local one.
 */
package com.dratetix.tiwtiw.core;

import com.dratetix.tiwtiw.domain.model.Player;
import com.dratetix.tiwtiw.domain.model.PlayerType;
import com.dratetix.tiwtiw.ui.game.PlayerTurn;
import com.dratetix.tiwtiw.ui.view.SimpleHandView;

/**
 * The round's state and whose turn it is. The state is null until a connection starts a match.
 */
public class GameManager {
    private final SimpleHandView localHand;
    private final SimpleHandView opponentHand;
    private GameState state;
    private PlayerTurn localTurn;
    private PlayerTurn opponentTurn;
    private PlayerTurn activeTurn;

    public GameManager(SimpleHandView localHand, SimpleHandView opponentHand) {
        this.localHand = localHand;
        this.opponentHand = opponentHand;
    }

    public GameState getState() {
        return state;
    }

    public void setState(GameState state) {
        this.state = state;
    }

    /**
     * whoStarts 0: the local player is active first; 1: the opponent.
     */
    public void initPlayers(int whoStarts, Player user) {
        // A fresh opponent Player, with no name or id, is made on every call.
        Player opponent = new Player();
        opponent.setPlayerType(PlayerType.Opponent);
        localTurn = new PlayerTurn(user, localHand);
        opponentTurn = new PlayerTurn(opponent, opponentHand);
        // Any value other than 0 makes the opponent start, e.g. 1 or 2.
        activeTurn = whoStarts == 0 ? localTurn : opponentTurn;
    }

    public PlayerTurn getLocalTurn() {
        return localTurn;
    }

    public PlayerTurn getOpponentTurn() {
        return opponentTurn;
    }

    public PlayerTurn getActiveTurn() {
        return activeTurn;
    }

    public boolean isUserTurn() {
        // False before initPlayers and after reset, because activeTurn is then null.
        return activeTurn != null && activeTurn == localTurn;
    }

    public void switchTurn() {
        // Before initPlayers both turns are null, so activeTurn stays null.
        activeTurn = activeTurn == localTurn ? opponentTurn : localTurn;
    }

    public void reset() {
        state = null;
        localTurn = opponentTurn = activeTurn = null;
    }
}
