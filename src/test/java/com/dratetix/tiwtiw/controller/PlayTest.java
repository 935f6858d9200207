/*
 * Plays single turns against the scripted peer, mostly from Peer.guest's fixed deal, and checks
 * each move twice: the protocol line the app sent and the state of its field, hand, scores and
 * turn. Peer.received empties the socket, so each assertion on it sees only what the preceding
 * steps wrote.
 */
package com.dratetix.tiwtiw.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.animation.PreferenceHelper;
import com.dratetix.tiwtiw.cards.Card;
import com.dratetix.tiwtiw.ui.view.CardView;
import com.dratetix.tiwtiw.ui.view.FieldCardState;
import com.dratetix.tiwtiw.ui.view.FieldCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    final Peer peer = new Peer();

    @Test
    public void layCardThatEatsNothing() throws Exception {
        GameBluetoothController game = peer.guest();
        peer.tap("1-3");
        assertEquals("PLAY-1-3#EndTurn#", peer.received());
        // The laid card joins the field without capturing, and the hand drops from 3 to 2.
        assertTrue(game.cardSet.getCards().contains(new Card(1, 3, 0)));
        assertEquals(2, game.handView.getChildCount());
        assertFalse(game.gameState.isUserTurn());
        // Tapped during the host's turn, so nothing is expected to happen; the hand count below
        // shows 2-3 is still held.
        peer.tap("2-3");
        // After the host's EndTurn the DRAW goes to the app, whose hand becomes 2 + 1 = 3.
        peer.send("PLAY-6-0#EndTurn#DRAW-3-3#");
        assertTrue(game.gameState.isUserTurn());
        peer.tap("2-3");
        // On its own turn, tapping 2-3 is expected to send nothing yet and to leave three cards in
        // hand.
        assertEquals("", peer.received());
        assertEquals(3, game.handView.getChildCount());
    }

    @Test
    public void captureWithOneCombinationCollectsItself() throws Exception {
        GameBluetoothController game = peer.guest();
        peer.tap("2-3");
        assertEquals("PlayAndEat-2-3-1-0-2-0-10-2#EndTurn#", peer.received());
        // Five field cards minus the three taken leaves 2, and a localScore of 3 matches the cards
        // taken.
        assertEquals(2, game.cardSet.getCards().size());
        assertFalse(game.cardSet.getCards().contains(new Card(10, 2, 0)));
        assertEquals(3, game.localScore);
        assertFalse(game.gameState.isUserTurn());
    }

    @Test
    public void captureWithSeveralCombinations() throws Exception {
        GameBluetoothController game = peer.guest();
        peer.tap("6-3");
        // 6-3 has two possible captures, so nothing is sent until field cards are picked.
        assertEquals("", peer.received());
        FieldCardView eight = game.fieldView.findCardView(new Card(8, 0, 0));
        FieldCardView nine = game.fieldView.findCardView(new Card(9, 0, 0));
        assertEquals(FieldCardState.Highlighted, nine.state);
        eight.performClick();
        assertEquals(FieldCardState.Selected, eight.state);
        // Selecting 8-0 is expected to unhighlight 9-0, which belongs only to the other
        // combination.
        assertEquals(FieldCardState.UnHighlighted, nine.state);
        nine.performClick();
        eight.performClick();
        // The click on the unhighlighted 9-0 is expected to change nothing, and the second click
        // on 8-0 deselects it, so 9-0 is offered again.
        assertEquals(FieldCardState.Highlighted, nine.state);
        nine.performClick();
        Peer.idle(3000);
        assertEquals("PlayAndEat-6-3-9-0#EndTurn#", peer.received());
        assertEquals(1, game.localScore);
        // Only 9-0 was captured: 5 - 1 = 4 field cards and a score of 1.
        assertEquals(4, game.cardSet.getCards().size());
    }

    @Test
    public void opponentPlaysAreMirrored() throws Exception {
        GameBluetoothController game = peer.guest();
        assertTrue(game.cardSet.getCards().contains(new Card(10, 2, 0)));
        peer.tap("1-3");
        peer.send("DRAW-3-1#ChangeGameState-UserTurn#PlayAndEat-5-0-10-2#EndTurn#");
        assertEquals(1, game.opponentScore);
        assertFalse(game.cardSet.getCards().contains(new Card(10, 2, 0)));
        // The DRAW after the app's turn lands in the host's hand of 6-0 and 5-0, making three;
        // playing 5-0 leaves 2.
        assertEquals(2, game.opponentHand.getChildCount());
        assertTrue(game.gameState.isUserTurn());
    }

    @Test
    public void hostRefillsTheHandAfterTheOpponentsPlay() throws Exception {
        // Stored in preferences before open, so the new screen reads it.
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), "AUTO_COLLECT", true);
        GameBluetoothController game = peer.open("Host");
        peer.tapPlayer();
        peer.awaitDeal();
        peer.received();
        ((CardView) game.handView.getChildAt(0)).performClick();
        Peer.idle(5000);
        assertTrue(peer.received().endsWith("EndTurn#ChangeGameState-UserTurn#"));
        Card played = game.opponentTurn.getHand().getCards().get(0);
        peer.send("PLAY-" + played.number + "-" + played.type + "#EndTurn#");
        assertTrue(peer.received().matches("DRAW-\\d+-\\d#ChangeGameState-UserTurn#"));
        assertEquals(3, game.currentTurn.getHand().size());
        // One card drawn from the 30 left after the deal gives 29.
        assertEquals(29, game.currentGameBoard.size());
        assertTrue(game.gameState.isUserTurn());
    }

    @Test
    public void chatLinesShowBesideTheNames() throws Exception {
        GameBluetoothController game = peer.guest();
        game.findViewById(R.id.chat_action).performClick();
        ViewGroup chat = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) chat.getChildAt(0)).setText("salut");
        // Child 0 of the chat popup is the text field and child 1 the send button.
        chat.getChildAt(1).performClick();
        assertEquals("CHAT-salut#", peer.received());
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("salut", ((TextView) shown.getContentView()).getText().toString());
        peer.send("CHAT-bonjour#");
        shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("bonjour", ((TextView) shown.getContentView()).getText().toString());
    }
}
