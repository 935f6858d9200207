/*
 * Holds only a match result, which can be set.
 */
package com.dratetix.tiwtiw.domain.model;

public class MatchRecord {
    private MatchState matchState;

    public void setMatchState(MatchState matchState) {
        this.matchState = matchState;
    }
}
