/*
 * Checks the game screen's Bluetooth link in both roles while Peer scripts the other phone: as
 * host the app connects to a tapped player and deals, and as guest it accepts on its server socket
 * and replays the host's lines. Further cases cover a cancelled or failed connect, a lost link and
 * teardown when the activity is destroyed.
 */
package com.dratetix.tiwtiw.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.SoundPool;

import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.bluetooth.BluetoothConnection;
import com.dratetix.tiwtiw.cards.Card;
import com.dratetix.tiwtiw.core.SoundManager;
import com.dratetix.tiwtiw.core.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    final Peer peer = new Peer();

    @Test
    public void hostConnectsAndDeals() throws Exception {
        GameBluetoothController game = peer.open("Host");
        peer.tapPlayer();
        // Tapping a player swaps the players dialog for the progress dialog while connecting.
        assertFalse(game.playersDialog.isShowing());
        assertTrue(game.progressDialog.isShowing());
        peer.awaitDeal();
        String out = peer.received();
        assertFalse(game.progressDialog.isShowing());
        assertTrue(game.isHost);
        // The host's opening as one string: four field cards, its name, three cards, a switch,
        // three more for the guest, a switch, then the turn state; Peer.deal builds the same shape
        // for the guest tests.
        assertTrue(out.matches("(FIELD-\\d+-\\d#){4}PlayerName-Host#(DRAW-\\d+-\\d#){3}SwitchPlayer#(DRAW-\\d+-\\d#){3}SwitchPlayer#ChangeGameState-UserTurn#"));
        // 30 left to draw from a 40-card deck after 4 field cards and 3 + 3 dealt.
        assertEquals(30, game.currentGameBoard.size());
        assertEquals(4, game.cardSet.getCards().size());
        assertTrue(game.gameState.isUserTurn());
        assertEquals(3, game.handView.getChildCount());
        assertEquals(3, game.opponentHand.getChildCount());
    }

    SoundPool soundPool() throws Exception {
        Field field = SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        // Reads the private soundPool of the SoundManager singleton so its shadow can report which
        // sounds were played.
        return (SoundPool) field.get(SoundManager.getInstance(null));
    }

    @Test
    public void cancelledConnectingListensAgain() throws Exception {
        GameBluetoothController game = peer.open("Host");
        // Keeps the socket's connect from returning, so the cancel below lands while the app is
        // still connecting.
        shadowOf(peer.device.createRfcommSocketToServiceRecord(null)).blockConnect();
        peer.tapPlayer();
        game.progressDialog.cancel();
        Peer.idle(10);
        // State 1 is also what failedOrLostConnectionIsTold expects after a failure, and the
        // players dialog is back for another choice.
        assertEquals(1, peer.connection().getState());
        assertTrue(game.playersDialog.isShowing());
    }

    @Test
    public void failedOrLostConnectionIsTold() throws Exception {
        GameBluetoothController game = peer.open("Host");
        // Closing the socket before the tap makes the app's connect attempt fail.
        peer.device.createRfcommSocketToServiceRecord(null).close();
        peer.tapPlayer();
        Peer.waitFor(() -> "Connexion impossible".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(game.playersDialog.isShowing());
        assertEquals(1, peer.connection().getState());
        peer.joinMatch();
        // Ending the input feed ends the app's reads on an established link, which is expected to
        // give the lost-connection toast.
        shadowOf(peer.socket).getInputStreamFeeder().close();
        Peer.waitFor(() -> "Connexion perdue".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Connexion perdue", ShadowToast.getTextOfLatestToast());
        assertEquals(1, peer.connection().getState());
    }

    @Test
    public void destroyStopsTheLinkAndTheReceiver() throws Exception {
        peer.open("Host");
        peer.joinMatch();
        BluetoothConnection connection = peer.connection();
        peer.screen.pause().stop().destroy();
        // Destroying is expected to bring the connection to 0, unlike the 1 after a failure, and
        // to leave no receiver for ACTION_FOUND.
        assertEquals(0, connection.getState());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(BluetoothDevice.ACTION_FOUND)).isEmpty());
    }

    @Test
    public void guestAcceptsAndMirrorsTheHost() throws Exception {
        GameBluetoothController game = peer.open("Guest");
        peer.joinMatch();
        peer.send("FIELD-1-0#FIELD-2-0#FIELD-3-0#FIELD-4-0#PlayerName-Hosty#DRAW-5-0#DRAW-6-0#DRAW-7-0#SwitchPlayer#DRAW-5-1#DRAW-6-1#DRAW-7-1#SwitchPlayer#ChangeGameState-UserTurn#");
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.card));
        assertEquals("Hosty", game.opponentNameView.getText().toString());
        assertEquals(30, game.currentGameBoard.size());
        assertEquals(4, game.cardSet.getCards().size());
        // The second batch of DRAW lines is the guest's own hand, so 5-1 is found in handView.
        assertEquals(new Card(5, 1, 0), game.handView.findCardView(new Card(5, 1, 0)).getCard());
        assertEquals(3, game.opponentHand.getChildCount());
        // The host's ChangeGameState-UserTurn sets the mirrored state, yet isUserTurn is expected
        // to be false on the guest.
        assertFalse(game.gameState.isUserTurn());
        assertEquals(GameState.UserTurn, game.gameState.getState());
    }
}
