/*
 * One move of a Match: its kind, who made it, and the card's number and type; it has setters only.
 */
package com.dratetix.tiwtiw.domain.model;

public class Move {
    public enum MoveType {
        ThrowToField, Draw
    }

    private Match match;
    private MoveType moveType;
    private Player player;
    private int cardNumber;
    private int cardType;

    public void setMatch(Match match) {
        this.match = match;
    }

    public void setMoveType(MoveType moveType) {
        this.moveType = moveType;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setCardNumber(int cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
