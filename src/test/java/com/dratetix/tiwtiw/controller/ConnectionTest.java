package com.dratetix.tiwtiw.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetix.tiwtiw.cards.Card;
import com.dratetix.tiwtiw.core.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @Test
    public void hostDealsAndTellsThePeer() throws Exception {
        Peer peer = new Peer();
        GameBluetoothController game = peer.open("Host");
        peer.hostMatch();
        String out = peer.received();
        System.out.println(out);
        assertTrue(out.matches("(FIELD-\\d+-\\d#){4}PlayerName-Host#(DRAW-\\d+-\\d#){3}SwitchPlayer#(DRAW-\\d+-\\d#){3}SwitchPlayer#ChangeGameState-UserTurn#"));
        assertEquals(30, game.currentGameBoard.size());
        assertEquals(4, game.cardSet.getCards().size());
        assertTrue(game.gameState.isUserTurn());
        assertEquals(3, game.handView.getChildCount());
        assertEquals(3, game.opponentHand.getChildCount());
    }

    @Test
    public void guestMirrorsTheHost() throws Exception {
        Peer peer = new Peer();
        GameBluetoothController game = peer.open("Guest");
        peer.joinMatch();
        peer.send("FIELD-1-0#FIELD-2-0#FIELD-3-0#FIELD-4-0#PlayerName-Hosty#DRAW-5-0#DRAW-6-0#DRAW-7-0#SwitchPlayer#DRAW-5-1#DRAW-6-1#DRAW-7-1#SwitchPlayer#ChangeGameState-UserTurn#");
        System.out.println(peer.received());
        assertEquals("Hosty", game.opponentNameView.getText().toString());
        assertEquals(30, game.currentGameBoard.size());
        assertEquals(4, game.cardSet.getCards().size());
        assertEquals(new Card(5, 1, 0), game.handView.findCardView(new Card(5, 1, 0)).getCard());
        assertEquals(3, game.opponentHand.getChildCount());
        assertFalse(game.gameState.isUserTurn());
        assertEquals(GameState.UserTurn, game.gameState.getState());
    }
}
