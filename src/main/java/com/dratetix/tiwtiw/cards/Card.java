/*
 * A card as number and type with its image; equality and hash ignore the image, so a card built
 * from number and type alone matches the deck's.
 */
package com.dratetix.tiwtiw.cards;

public class Card {
    public final int number;
    public final int type;
    public final int imageRes;

    public Card(int number, int type, int imageRes) {
        this.number = number;
        this.type = type;
        this.imageRes = imageRes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Card && ((Card) o).number == number && ((Card) o).type == type;
    }

    @Override
    public int hashCode() {
        // Distinct for every card of the deck: numbers 1 to 10 and types 0 to 3 give values from 4
        // to 43 with no two alike.
        return number * 4 + type;
    }
}
