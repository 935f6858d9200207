/*
 * Builds and deals the 40-card deck and runs the sum-of-15 capture search. getInstance keeps one
 * deck per process, and restart refills and shuffles it. The host draws from the top with drawCard
 * while the peer removes the same cards with takeCard. findEatSequence and toCards turn a played
 * card and the field into the cards it may capture.
 */
package com.dratetix.tiwtiw.cards;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The 40 cards, shuffled. A card's face is the drawable card_TYPE_NUMBER.
 */
public class CardDeck {
    private static CardDeck instance;
    private final Context context;
    private final List<Card> cards = new ArrayList<>();

    private CardDeck(Context context) {
        // The application context outlives any activity, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
        restart();
    }

    public static CardDeck getInstance(Context context) {
        if (instance == null) {
            // Created on the first call; later calls ignore their context and return the same
            // deck.
            instance = new CardDeck(context);
        }
        return instance;
    }

    public void restart() {
        cards.clear();
        for (int type = 0; type < 4; type++) {
            for (int number = 1; number <= 10; number++) {
                // getIdentifier returns 0 when no drawable has that name, so the card then has
                // imageRes 0.
                cards.add(new Card(number, type, context.getResources().getIdentifier(
                        "card_" + type + "_" + number, "drawable", context.getPackageName())));
            }
        }
        // Cards go in ordered by type, then number; only the shuffle makes the deal random.
        Collections.shuffle(cards);
    }

    /**
     * Takes the top card, or returns null when the deck is empty.
     */
    public Card drawCard(Context context) {
        return cards.isEmpty() ? null : cards.remove(0);
    }

    /**
     * Takes out the card that the peer announced, keeping this deck in step with the host's.
     */
    public Card takeCard(Card card) {
        // The card must still be in the deck, since indexOf gives -1 otherwise and remove(-1)
        // throws; matching uses Card.equals, so number and type decide.
        return cards.remove(cards.indexOf(card));
    }

    public boolean hasCards() {
        return !cards.isEmpty();
    }

    public int size() {
        return cards.size();
    }

    /**
     * Every subset of the field whose numbers plus the card's make 15.
     */
    public CardSequence findEatSequence(Card card, List<Card> field) {
        CardSequence sequence = new CardSequence();
        // Each mask from 1 to 2^n - 1 picks one non-empty subset, bit i meaning field card i; for
        // card 5 and field [7, 3, 10], mask 3 gives 5+7+3 and mask 4 gives 5+10, so two
        // combinations are added.
        for (int mask = 1; mask < 1 << field.size(); mask++) {
            List<Card> combination = new ArrayList<>();
            int sum = card.number;
            for (int i = 0; i < field.size(); i++) {
                if ((mask & 1 << i) != 0) {
                    combination.add(field.get(i));
                    sum += field.get(i).number;
                }
            }
            if (sum == 15) {
                sequence.addCombination(combination);
            }
        }
        // With no match the sequence has no combinations and canEat stays false.
        return sequence;
    }

    /**
     * Every card that stands in any combination of the sequence, once.
     */
    public Card[] toCards(CardSequence sequence) {
        // The set drops a card found in several combinations and keeps first-seen order; for the
        // example above the result is [7, 3, 10].
        Set<Card> cards = new LinkedHashSet<>();
        for (List<Card> combination : sequence.getCombinations()) {
            cards.addAll(combination);
        }
        return cards.toArray(new Card[0]);
    }

    /**
     * Wraps a chosen set of cards as a one-combination sequence, which also sets canEat.
     */
    public static CardSequence toSequence(Card[] cards) {
        CardSequence sequence = new CardSequence();
        List<Card> combination = new ArrayList<>();
        Collections.addAll(combination, cards);
        sequence.addCombination(combination);
        return sequence;
    }
}
