/*
 * Row of CardViews for one hand, redrawn from a CardSet by show. faceDown decides whether new
 * cards show their face or their back. Taps on cards go to the HandListener if one is set.
 */
package com.dratetix.tiwtiw.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.cards.Card;
import com.dratetix.tiwtiw.cards.CardSet;
import com.dratetix.tiwtiw.ui.view.hand.HandListener;

public class SimpleHandView extends LinearLayout implements View.OnClickListener {
    public boolean faceDown;
    private HandListener handListener;

    public SimpleHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView addCard(Card card) {
        CardView cardView = new CardView(getContext());
        // faceDown is read when a card is added, so changing it affects only later cards and
        // redraws.
        cardView.setCard(card, !faceDown);
        cardView.setOnClickListener(this);
        addView(cardView, getResources().getDimensionPixelSize(R.dimen.card_width),
                getResources().getDimensionPixelSize(R.dimen.card_height));
        return cardView;
    }

    public CardView findCardView(Card card) {
        for (int i = 0; i < getChildCount(); i++) {
            CardView cardView = (CardView) getChildAt(i);
            // The first view whose card equals the given card is returned, so with equal cards the
            // leftmost one wins.
            if (card.equals(cardView.getCard())) {
                return cardView;
            }
        }
        return null;
    }

    public void show(CardSet hand) {
        // The views are rebuilt each time, so CardViews taken before a call no longer belong to
        // the row.
        removeAllViews();
        for (Card card : hand.getCards()) {
            addCard(card);
        }
    }

    public void setHandListener(HandListener handListener) {
        this.handListener = handListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener taps do nothing, e.g. on the opponent's hand.
        if (handListener != null) {
            handListener.playCardIfUserTurn((CardView) v);
        }
    }
}
