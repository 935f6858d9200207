/*
 * Grid of field slots that shows the cards on the table and mirrors them in the shared CardSet.
 * Slots are made on demand and never removed: a cleared slot turns Empty and is reused by
 * getNextEmpty, which picks the first Empty slot in child order. addCard always leaves one Empty
 * slot laid out for the next card to fly to. Taps on filled slots go to the BaseGameController
 * context.
 */
package com.dratetix.tiwtiw.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.cards.Card;
import com.dratetix.tiwtiw.cards.CardSet;
import com.dratetix.tiwtiw.controller.BaseGameController;

import java.util.ArrayList;
import java.util.List;

public class FieldView extends GridLayout implements View.OnClickListener {

    public FieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FieldCardView getNextEmpty() {
        // The first Empty slot in child order wins, so cleared slots earlier in the grid are
        // refilled first.
        for (FieldCardView cardView : getCardViews()) {
            if (cardView.state == FieldCardState.Empty) {
                return cardView;
            }
        }
        // No Empty slot exists, so a new one is added at card size, listening for taps.
        FieldCardView cardView = new FieldCardView(getContext());
        cardView.setOnClickListener(this);
        addView(cardView, getResources().getDimensionPixelSize(R.dimen.card_width),
                getResources().getDimensionPixelSize(R.dimen.card_height));
        return cardView;
    }

    /**
     * Fills the next empty slot and adds the card to the field's CardSet. An empty slot is kept
     * laid out after it, for the next card to fly to.
     */
    public void addCard(Card card) {
        FieldCardView cardView = getNextEmpty();
        cardView.setCard(card, true);
        cardView.state = FieldCardState.Filled;
        // The shared CardSet gets the card too, so the view and the set stay equal.
        CardSet.getInstance().addCard(card);
        // Called only for its side effect of adding a new Empty slot once all slots are full.
        getNextEmpty();
    }

    public void removeCard(Card card) {
        FieldCardView cardView = findCardView(card);
        // The card leaves the CardSet even when no slot shows it.
        CardSet.getInstance().removeCard(card);
        if (cardView != null) {
            // The slot stays in the grid as Empty, without image, highlight or hint, fully opaque
            // and visible.
            cardView.setCard(null, true);
            cardView.resetState();
            cardView.setAlpha(1f);
            cardView.setVisibility(VISIBLE);
        }
    }

    public FieldCardView findCardView(Card card) {
        for (FieldCardView cardView : getCardViews()) {
            // Empty slots are skipped; a null card argument throws here.
            if (cardView.state != FieldCardState.Empty && card.equals(cardView.getCard())) {
                return cardView;
            }
        }
        return null;
    }

    public List<FieldCardView> getCardViews() {
        List<FieldCardView> cardViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is cast, so every child of this grid must be a FieldCardView.
            cardViews.add((FieldCardView) getChildAt(i));
        }
        return cardViews;
    }

    public void setCardState(FieldCardView cardView, FieldCardState state) {
        cardView.state = state;
        // Only Highlighted gets a yellow background; every other state clears it.
        cardView.setBackgroundColor(state == FieldCardState.Highlighted ? 0xFFFFD54F : 0);
    }

    @Override
    public void onClick(View v) {
        FieldCardView cardView = (FieldCardView) v;
        // Taps on Empty slots are ignored; the cast needs the view's context to be a
        // BaseGameController.
        if (cardView.state != FieldCardState.Empty) {
            ((BaseGameController) getContext()).onFieldCardTapped(cardView);
        }
    }
}
