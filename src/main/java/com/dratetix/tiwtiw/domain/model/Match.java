/*
 * Record of one match against an opponent: who started, a card number and type, the result, and
 * the list of moves. isUserWin reads the result together with who started.
 */
package com.dratetix.tiwtiw.domain.model;

import java.util.ArrayList;
import java.util.List;

public class Match {
    private Player oppo;
    private int whoStarts;
    private int cardNumber;
    private int cardType;
    private MatchState matchResult;
    private final List<Move> moves = new ArrayList<>();

    public Player getOppo() {
        return oppo;
    }

    public void setOppo(Player oppo) {
        this.oppo = oppo;
    }

    public void setWhoStarts(int whoStarts) {
        this.whoStarts = whoStarts;
    }

    public void setCardNumber(int cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public MatchState getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(MatchState matchResult) {
        this.matchResult = matchResult;
    }

    public List<Move> getMoves() {
        return moves;
    }

    /**
     * A draw counts as a win for the side that started, so exactly one side hosts the replay.
     */
    public boolean isUserWin() {
        // E.g. Draw with whoStarts 0 gives true, and Draw with 1 gives false; Win is always true
        // and Lose always false.
        return matchResult == MatchState.Win || (matchResult == MatchState.Draw && whoStarts == 0);
    }
}
