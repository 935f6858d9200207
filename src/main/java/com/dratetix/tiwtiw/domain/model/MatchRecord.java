package com.dratetix.tiwtiw.domain.model;

/**
 * The whole match: its state once either side has reached the wins needed.
 */
public class MatchRecord {
    private MatchState matchState;

    public void setMatchState(MatchState matchState) {
        this.matchState = matchState;
    }
}
