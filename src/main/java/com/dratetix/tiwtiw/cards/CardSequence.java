/*
 * Collects the capture combinations found for a card; canEat turns true with the first added
 * combination and stays false after an empty search.
 */
package com.dratetix.tiwtiw.cards;

import java.util.ArrayList;
import java.util.List;

public class CardSequence {
    public boolean canEat;
    private final List<List<Card>> combinations = new ArrayList<>();

    public List<List<Card>> getCombinations() {
        // The live list, not a copy, so callers see later additions.
        return combinations;
    }

    void addCombination(List<Card> cards) {
        combinations.add(cards);
        canEat = true;
    }
}
