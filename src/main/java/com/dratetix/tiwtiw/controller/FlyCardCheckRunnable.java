/*
 * Works in three stages: the constructor updates the model and hides the target slot, run launches
 * the flight with this object as its end listener, and onAnimationEnd reveals the card and, for a
 * local play, tells the peer and queues the turn end.
 */
package com.dratetix.tiwtiw.controller;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import com.dratetix.tiwtiw.animation.ViewAnimator;
import com.dratetix.tiwtiw.cards.Card;
import com.dratetix.tiwtiw.ui.game.PlayerTurn;
import com.dratetix.tiwtiw.ui.view.CardView;
import com.dratetix.tiwtiw.ui.view.FieldCardView;
import com.dratetix.tiwtiw.ui.view.listener.AnimatorEndAdapter;

/**
 * A card that eats nothing is laid on the field: it leaves the hand and takes its slot at once, so
 * that a turn end read right after it finds it there, and shows once the image has flown. For
 * one's own play (animate) the peer is told and the turn ends.
 */
class FlyCardCheckRunnable extends AnimatorEndAdapter implements Runnable {
    final GameBluetoothController controller;
    final ImageView imageView;
    final CardView cardView;
    final FieldCardView fieldCardView;
    final Card card;
    final boolean animate;
    final PlayerTurn turn;

    FlyCardCheckRunnable(GameBluetoothController controller, ImageView imageView, CardView cardView,
                         FieldCardView fieldCardView, Card card, boolean animate) {
        this.controller = controller;
        this.imageView = imageView;
        this.cardView = cardView;
        this.fieldCardView = fieldCardView;
        this.card = card;
        this.animate = animate;
        // The active turn is taken now, before EndTurnAction can switch it, so the later refresh
        // hits the hand that played.
        this.turn = controller.gameState.getActiveTurn();
        turn.getHand().removeCard(card);
        controller.fieldView.addCard(card);
        // Hidden until the flight lands, while the model already has the card on the field.
        fieldCardView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void run() {
        // The hand's card view is hidden so that only the flying image moves.
        cardView.setVisibility(View.INVISIBLE);
        ViewAnimator.flyToView(imageView, cardView, fieldCardView).addListener(this);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fieldCardView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        // Redraws the hand the card left.
        turn.refresh();
        if (animate) {
            // The play is sent before the end of turn, and EndTurnAction is queued only after both
            // messages have gone out.
            controller.sendPlayCard(card);
            controller.sendEndTurn();
            controller.actionQueue.add(new EndTurnAction(controller));
        }
    }
}
