package com.dratetix.tiwtiw.cards;

import java.util.ArrayList;
import java.util.List;

/**
 * The combinations of field cards that a played card can eat; canEat when there is at least one.
 */
public class CardSequence {
    public boolean canEat;
    private final List<List<Card>> combinations = new ArrayList<>();

    public List<List<Card>> getCombinations() {
        return combinations;
    }

    void addCombination(List<Card> cards) {
        combinations.add(cards);
        canEat = true;
    }
}
