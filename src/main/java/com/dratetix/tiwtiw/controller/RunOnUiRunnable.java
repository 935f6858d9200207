/*
 * Applies one dash-separated message from the opponent to the controller on the UI thread. The
 * first field names the command, and the numeric fields that follow are read in pairs as number
 * and type to rebuild cards. Depending on the command it takes cards from the board, draws, plays,
 * captures, switches the turn or state, queues the end of turn, shows chat, or handles replay and
 * quit.
 */
package com.dratetix.tiwtiw.controller;

import android.view.View;

import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.cards.Card;
import com.dratetix.tiwtiw.core.GameState;

import java.util.ArrayList;
import java.util.List;

class RunOnUiRunnable implements Runnable {
    final GameBluetoothController controller;
    final String message;

    RunOnUiRunnable(GameBluetoothController controller, String message) {
        this.controller = controller;
        this.message = message;
    }

    /**
     * Builds a Card from two neighbouring fields, number at i and type at i + 1, with 0 as the
     * third argument; e.g. parts {"PLAY","7","2"} and i = 1 give Card(7, 2, 0). A missing or
     * non-numeric field makes the index or parseInt throw.
     */
    private Card card(String[] parts, int i) {
        return new Card(Integer.parseInt(parts[i]), Integer.parseInt(parts[i + 1]), 0);
    }

    @Override
    public void run() {
        // parts splits on every dash, while text keeps everything after the first one, so names
        // and chat may contain dashes; e.g. "CHAT-hi-there" gives text "hi-there".
        String[] parts = message.split("-");
        String text = message.substring(message.indexOf('-') + 1);
        switch (parts[0]) {
            case "FIELD":
                controller.applyRemoteCard(controller.currentGameBoard.takeCard(card(parts, 1)));
                break;
            case "PlayerName":
                controller.opponentNameView.setText(text);
                controller.opponentTurn.getPlayer().setName(text);
                break;
            case "DRAW":
                // Card play stays locked while the drawn card goes to the hand; a later
                // ChangeGameState unlocks it.
                controller.setCardPlayLocked(true);
                Card drawn = controller.currentGameBoard.takeCard(card(parts, 1));
                // Once the board has no cards left, the deck image is hidden.
                if (!controller.currentGameBoard.hasCards()) {
                    controller.deckView.setVisibility(View.INVISIBLE);
                }
                controller.drawCardToHand(drawn);
                break;
            case "SwitchPlayer":
                controller.gameState.switchTurn();
                break;
            case "ChangeGameState":
                // valueOf throws if the name is not a GameState constant.
                controller.gameState.setState(GameState.valueOf(parts[1]));
                controller.setCardPlayLocked(false);
                break;
            case "PLAY":
                controller.playOpponentCard(card(parts, 1));
                break;
            case "PlayAndEat":
                List<Card> eaten = new ArrayList<>();
                // Eaten cards start at index 3, after the played card at 1 and 2, two fields each;
                // the i + 1 bound drops a trailing odd field, e.g. PlayAndEat-9-2-1-0-5-0 gives
                // eaten cards 1/0 and 5/0.
                for (int i = 3; i + 1 < parts.length; i += 2) {
                    eaten.add(card(parts, i));
                }
                controller.playCardWithEat(controller.opponentHand.findCardView(card(parts, 1)), eaten);
                break;
            case "EndTurn":
                // Only queued here; it runs when the action queue reaches it.
                controller.actionQueue.add(new EndTurnAction(controller));
                break;
            case "CHAT":
                controller.opponentNamePopup.showText(text);
                break;
            case "REPLAY":
                // The request is always recorded, and a new round starts at once only if this side
                // is already waiting for a replay.
                controller.replayRequested = true;
                if (controller.waitingForReplay) {
                    controller.startNewRound();
                }
                break;
            case "QUIT":
                controller.leaveGame(R.string.adversaire_parti);
                break;
            default:
                // Unknown commands are only logged and change no state.
                controller.logDebug("Unknown message " + message);
        }
    }
}
