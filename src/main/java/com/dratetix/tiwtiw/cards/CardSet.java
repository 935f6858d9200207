/*
 * Holds the cards on the field in one process-wide instance; every caller of getCards shares the
 * same list and can change it.
 */
package com.dratetix.tiwtiw.cards;

import java.util.ArrayList;
import java.util.List;

public class CardSet {
    private static final CardSet field = new CardSet();
    private final List<Card> cards = new ArrayList<>();

    public static CardSet getInstance() {
        return field;
    }

    public List<Card> getCards() {
        return cards;
    }

    public void addCard(Card card) {
        cards.add(card);
    }

    public void removeCard(Card card) {
        // Removes the first card equal by number and type; nothing happens when it is absent.
        cards.remove(card);
    }

    public int size() {
        return cards.size();
    }
}
