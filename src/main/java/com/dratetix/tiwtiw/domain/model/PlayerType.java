/*
 * Whether a Player is the local user or the opponent.
 */
package com.dratetix.tiwtiw.domain.model;

public enum PlayerType {
    Player, Opponent
}
