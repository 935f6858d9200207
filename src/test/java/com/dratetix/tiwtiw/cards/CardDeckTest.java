/*
 * Tests capture search: every subset of field cards that sums to fifteen with the played card is a
 * combination, kept in field order.
 */
package com.dratetix.tiwtiw.cards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardDeckTest {
    final CardDeck deck = CardDeck.getInstance(RuntimeEnvironment.getApplication());

    static Card card(int number, int type) {
        return new Card(number, type, 0);
    }

    @Test
    public void eatSequencesAreEverySubsetMakingFifteen() {
        List<Card> field = Arrays.asList(card(1, 0), card(2, 0), card(3, 0), card(4, 0), card(10, 1));
        CardSequence sequence = deck.findEatSequence(card(9, 2), field);
        // 9 + 1 + 2 + 3 = 15 and 9 + 2 + 4 = 15; 10 fits in no set, since 9 + 10 is already more
        // than 15.
        assertEquals(Arrays.asList(Arrays.asList(card(1, 0), card(2, 0), card(3, 0)), Arrays.asList(card(2, 0), card(4, 0))),
                sequence.getCombinations());
        // toCards gives each card of all combinations once, in field order.
        assertArrayEquals(new Card[]{card(1, 0), card(2, 0), card(3, 0), card(4, 0)}, deck.toCards(sequence));
        // With 5, the sets {1, 2, 3, 4} and {10} both make 15.
        assertEquals(2, deck.findEatSequence(card(5, 2), field).getCombinations().size());
        // 1 with 10, 9 or both gives 11, 10 or 20, never 15, so canEat is false.
        assertFalse(deck.findEatSequence(card(1, 2), Arrays.asList(card(10, 0), card(9, 0))).canEat);
    }
}
