package com.dratetix.tiwtiw.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetix.tiwtiw.cards.Card;
import com.dratetix.tiwtiw.ui.view.FieldCardState;
import com.dratetix.tiwtiw.ui.view.FieldCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Test
    public void layCardThatEatsNothing() throws Exception {
        Peer peer = new Peer();
        GameBluetoothController game = peer.guest();
        peer.tap("2-3");
        assertEquals("PLAY-2-3#EndTurn#", peer.received());
        assertTrue(game.cardSet.getCards().contains(new Card(2, 3, 0)));
        assertEquals(2, game.handView.getChildCount());
        assertFalse(game.gameState.isUserTurn());
        peer.tap("4-3");
        peer.send("PLAY-6-0#EndTurn#DRAW-3-3#");
        assertTrue(game.gameState.isUserTurn());
        peer.tap("4-3");
        assertEquals("", peer.received());
        assertEquals(3, game.handView.getChildCount());
    }

    @Test
    public void captureWithOneCombination() throws Exception {
        Peer peer = new Peer();
        GameBluetoothController game = peer.guest();
        peer.tap("4-3");
        assertEquals("PlayAndEat-4-3-10-0-1-2#EndTurn#", peer.received());
        assertEquals(3, game.cardSet.getCards().size());
        assertFalse(game.cardSet.getCards().contains(new Card(10, 0, 0)));
        assertEquals(2, game.localScore);
        assertFalse(game.gameState.isUserTurn());
    }

    @Test
    public void captureWithSeveralCombinations() throws Exception {
        Peer peer = new Peer();
        GameBluetoothController game = peer.guest();
        peer.tap("5-3");
        assertEquals("", peer.received());
        FieldCardView ten = game.fieldView.findCardView(new Card(10, 0, 0));
        FieldCardView nine = game.fieldView.findCardView(new Card(9, 0, 0));
        assertEquals(FieldCardState.Highlighted, ten.state);
        nine.performClick();
        assertEquals(FieldCardState.Selected, nine.state);
        assertEquals(FieldCardState.UnHighlighted, ten.state);
        nine.performClick();
        assertEquals(FieldCardState.Highlighted, ten.state);
        ten.performClick();
        Peer.idle(3000);
        assertEquals("PlayAndEat-5-3-10-0#EndTurn#", peer.received());
        assertEquals(1, game.localScore);
        assertEquals(4, game.cardSet.getCards().size());
    }

    @Test
    public void opponentPlaysAreMirrored() throws Exception {
        Peer peer = new Peer();
        GameBluetoothController game = peer.guest();
        assertTrue(game.cardSet.getCards().contains(new Card(1, 2, 0)));
        peer.tap("2-3");
        peer.send("DRAW-3-1#ChangeGameState-UserTurn#PlayAndEat-5-0-10-0#EndTurn#");
        assertEquals(1, game.opponentScore);
        assertFalse(game.cardSet.getCards().contains(new Card(10, 0, 0)));
        assertEquals(2, game.opponentHand.getChildCount());
        assertTrue(game.gameState.isUserTurn());
    }
}
