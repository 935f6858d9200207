/*
 * Callback through which SimpleHandView reports taps on cards of the local hand.
 */
package com.dratetix.tiwtiw.ui.view.hand;

import com.dratetix.tiwtiw.cards.Card;
import com.dratetix.tiwtiw.ui.view.CardView;

/**
 * Told when a card of the local hand is played. A tap goes to playCardIfUserTurn, which checks
 * the lock and the turn; onCardPlayed bypasses the lock.
 */
public interface HandListener {
    void onCardPlayed(Card card);

    boolean playCardIfUserTurn(CardView cardView);
}
