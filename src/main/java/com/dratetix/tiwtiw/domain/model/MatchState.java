/*
 * Possible outcomes of a match.
 */
package com.dratetix.tiwtiw.domain.model;

public enum MatchState {
    Win, Lose, Draw
}
