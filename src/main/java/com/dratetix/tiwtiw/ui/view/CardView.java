/*
 * ImageView that holds a Card and shows its face, the card back, or nothing when the card is null.
 */
package com.dratetix.tiwtiw.ui.view;

import android.content.Context;
import android.widget.ImageView;

import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.cards.Card;

public class CardView extends ImageView {
    private Card card;

    public CardView(Context context) {
        super(context);
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card, boolean faceUp) {
        this.card = card;
        if (card == null) {
            setImageDrawable(null);
        } else {
            // Face down shows the shared back image, whatever the card.
            setImageResource(faceUp ? card.imageRes : R.drawable.s_back);
        }
    }
}
