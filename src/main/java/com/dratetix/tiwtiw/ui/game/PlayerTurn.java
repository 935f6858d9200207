/*
 * Joins a Player with a CardSet hand and the view that shows it; the CardSet is the source, and
 * refresh redraws the view from it.
 */
package com.dratetix.tiwtiw.ui.game;

import com.dratetix.tiwtiw.cards.CardSet;
import com.dratetix.tiwtiw.domain.model.Player;
import com.dratetix.tiwtiw.ui.view.SimpleHandView;

public class PlayerTurn {
    private final Player player;
    private final SimpleHandView handView;
    private final CardSet hand = new CardSet();

    public PlayerTurn(Player player, SimpleHandView handView) {
        this.player = player;
        this.handView = handView;
    }

    public Player getPlayer() {
        return player;
    }

    public CardSet getHand() {
        return hand;
    }

    public void refresh() {
        // Rebuilds the whole hand view, so call it after each change to the CardSet.
        handView.show(hand);
    }
}
