/*
 * Plays out the last move of a round and then its result dialog: lastPlay deals so that the deck
 * is empty and the app, as guest, holds one card, lets the host move, then taps that card. The
 * tests then read the scores, the dialog's message, top bar and buttons, and the REPLAY and QUIT
 * exchanges; music reads the private player of the MusicPlayer singleton.
 */
package com.dratetix.tiwtiw.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.dratetix.tiwtiw.MainActivity;
import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.animation.MusicController;
import com.dratetix.tiwtiw.core.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    final Peer peer = new Peer();

    /**
     * The app, as guest, holds one card and the host all the others but the field's, so the deck
     * is empty; the host makes its move, then the app plays its card: the second player's last.
     */
    GameBluetoothController lastPlay(String guestCard, String hostMove, int localWins) throws Exception {
        String field = "10-0 9-0 8-0 7-0";
        List<String> host = new ArrayList<>();
        // Numbers 1 to 10 in types 0 to 3 make forty cards; minus the four field cards and the
        // guest's one, 35 go to the host and nothing is left to draw.
        for (int type = 0; type < 4; type++) {
            for (int number = 1; number <= 10; number++) {
                String card = number + "-" + type;
                if (!Arrays.asList(field.split(" ")).contains(card) && !card.equals(guestCard)) {
                    host.add(card);
                }
            }
        }
        GameBluetoothController game = peer.open("Guest");
        peer.joinMatch();
        // Set before the deal; the match tests pass 9 so that this round's win is the one they
        // check the match's end on.
        game.localWins = localWins;
        peer.send(Peer.lines("FIELD", field) + Peer.lines("DRAW", String.join(" ", host)) + "SwitchPlayer#"
                + Peer.lines("DRAW", guestCard) + "SwitchPlayer#ChangeGameState-UserTurn#" + hostMove + "EndTurn#");
        peer.tap(guestCard);
        // Time for the capture, the round's counting and the result dialog to appear.
        Peer.idle(5000);
        return game;
    }

    String message(GameBluetoothController game) {
        return ((TextView) game.resultDialog.findViewById(R.id.message)).getText().toString();
    }

    int topBar(GameBluetoothController game) {
        Drawable bar = game.resultDialog.findViewById(R.id.top_bar).getBackground();
        // The drawable resource the top bar's background was made from, gold for a win or a draw
        // and red for a loss in these tests.
        return shadowOf(bar).getCreatedFromResId();
    }

    MediaPlayer music() throws Exception {
        Field field = MusicPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(MusicPlayer.getInstance(null));
    }

    @Test
    public void roundWonWithTheFieldsRest() throws Exception {
        GameBluetoothController game = lastPlay("4-3", "PLAY-1-2#", 0);
        // endsWith, because earlier output from lastPlay was never drained.
        assertTrue(peer.received().endsWith("PlayAndEat-4-3-10-0-1-2#EndTurn#"));
        // 5 is the two cards eaten, 10-0 and 1-2, plus the 9-0, 8-0 and 7-0 left on the field.
        assertEquals(5, game.localScore);
        assertTrue(game.resultDialog.isShowing());
        assertEquals("Vous avez gagné !", message(game));
        assertEquals(R.drawable.border_gold_top_rounded, topBar(game));
        // The round win moves localWins from 0 to 1, which the score view shows.
        assertEquals("1", game.localScoreView.getText().toString());
    }

    @Test
    public void roundLostWhenTheRestGoesToTheOpponent() throws Exception {
        GameBluetoothController game = lastPlay("2-3", "PLAY-1-2#", 0);
        // 6 equals every card then on the field: the four dealt, the host's 1-2 and the app's 2-3.
        assertEquals(6, game.opponentScore);
        assertEquals("Vous avez perdu !", message(game));
        assertEquals(R.drawable.border_holo_red_top_rounded, topBar(game));
        assertEquals("1", game.opponentScoreView.getText().toString());
    }

    @Test
    public void roundDrawn() throws Exception {
        GameBluetoothController game = lastPlay("6-3", "PlayAndEat-1-2-8-0-7-0#", 0);
        assertEquals(2, game.localScore);
        assertEquals(2, game.opponentScore);
        assertEquals("Match nul", message(game));
        assertEquals(R.drawable.border_gold_top_rounded, topBar(game));
    }

    @Test
    public void matchWonPlaysTheJingleAfterTheAd() throws Exception {
        GameBluetoothController game = lastPlay("4-3", "PLAY-1-2#", 9);
        assertEquals("rejouer", game.resultDialog.getReplayButton().getText().toString());
        assertTrue(music().isPlaying());
        assertTrue(game.resultDialog.isShowing());
    }

    @Test
    public void replayStartsANewMatchHostedByTheWinner() throws Exception {
        GameBluetoothController game = lastPlay("4-3", "PLAY-1-2#", 9);
        // Drains the round's lines so the next received holds only REPLAY#.
        peer.received();
        game.resultDialog.getReplayButton().performClick();
        assertEquals("je veux rejouer…", message(game));
        assertFalse(game.resultDialog.getReplayButton().isEnabled());
        assertEquals("REPLAY#", peer.received());
        peer.send("REPLAY#");
        // Once both sides have sent REPLAY#, the app as winner deals as host, naming itself Guest,
        // the user name open stored.
        assertTrue(peer.received().matches("(FIELD-\\d+-\\d#){4}PlayerName-Guest#(DRAW-\\d+-\\d#){3}SwitchPlayer#.*"));
        assertTrue(game.isHost);
        assertEquals(30, game.currentGameBoard.size());
        assertEquals(0, game.localWins);
        assertEquals(0, game.localScore);
        assertFalse(game.resultDialog.isShowing());
    }

    @Test
    public void quitLeavesOnBothPhones() throws Exception {
        GameBluetoothController game = lastPlay("4-3", "PLAY-1-2#", 0);
        peer.received();
        game.resultDialog.findViewById(R.id.quit).performClick();
        assertEquals("QUIT#", peer.received());
        assertFalse(game.resultDialog.isShowing());
        peer.send("QUIT#");
        // The peer's QUIT# is expected to show a toast, start MainActivity and finish this screen.
        assertEquals("Votre adversaire a quitté la partie", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void musicControllerDrivesTheMediaPlayer() throws Exception {
        peer.open("Guest");
        // With the game screen as context, the controller is expected to play, pause and resume
        // the one MediaPlayer that music reads.
        MusicController.playMusic(peer.game, R.raw.win);
        assertTrue(music().isPlaying());
        MusicController.pauseMusic(peer.game);
        assertFalse(music().isPlaying());
        MusicController.resumeMusic(peer.game);
        assertTrue(music().isPlaying());
    }
}
