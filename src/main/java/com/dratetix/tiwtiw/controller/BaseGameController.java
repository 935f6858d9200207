/*
 * Shared base of the game screen: it owns the table state (deck, field, turns, scores, wins) and
 * the views, and leaves the network side to subclasses through the abstract methods. setupViews
 * must run after the layout is set, since it finds the views and builds the GameManager and
 * ResultDialog from them. A round starts with onNewGame or resetHands and enters Distributing; the
 * next one starts once both sides asked for a replay. Moves are recorded in currentMatch, and
 * capturable cards are highlighted or selected on the field.
 */
package com.dratetix.tiwtiw.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetix.tiwtiw.MainActivity;
import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.cards.Card;
import com.dratetix.tiwtiw.cards.CardDeck;
import com.dratetix.tiwtiw.cards.CardSequence;
import com.dratetix.tiwtiw.cards.CardSet;
import com.dratetix.tiwtiw.core.GameManager;
import com.dratetix.tiwtiw.core.GameState;
import com.dratetix.tiwtiw.domain.model.Match;
import com.dratetix.tiwtiw.domain.model.MatchRecord;
import com.dratetix.tiwtiw.domain.model.Move;
import com.dratetix.tiwtiw.domain.model.PlayerRepository;
import com.dratetix.tiwtiw.ui.dialog.ResultDialog;
import com.dratetix.tiwtiw.ui.game.PlayerTurn;
import com.dratetix.tiwtiw.ui.view.DeckView;
import com.dratetix.tiwtiw.ui.view.FieldCardState;
import com.dratetix.tiwtiw.ui.view.FieldCardView;
import com.dratetix.tiwtiw.ui.view.FieldView;
import com.dratetix.tiwtiw.ui.view.SimpleHandView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGameController extends Activity {
    /**
     * Only the host deals: resetHands and the draw phase in EndTurnAction depend on it.
     */
    protected boolean isHost;
    /**
     * Built in setupViews from both hand views; it knows whose turn it is.
     */
    protected GameManager gameState;
    protected CardSet cardSet;
    protected CardDeck currentGameBoard;
    protected int whoStarts;
    protected PlayerTurn currentTurn;
    protected PlayerTurn opponentTurn;
    protected Match currentMatch;
    protected final MatchRecord matchRecord = new MatchRecord();
    protected final PlayerRepository playerRepository = new PlayerRepository();
    /** True while the local player is the last who captured. */
    protected boolean waitingForEat;
    protected int localScore;
    protected int opponentScore;
    protected int localWins;
    protected int opponentWins;
    /**
     * Wins needed to take the match; onNewGame resets both win counts once either reaches it.
     */
    protected int winsToWin;
    protected ResultDialog resultDialog;
    /**
     * Must be set before setupViews, which builds the ResultDialog from it.
     */
    protected int resultLayout;
    /**
     * Where leaveGame returns; a subclass may point it elsewhere.
     */
    protected Class<?> mainActivityClass = MainActivity.class;
    protected TextView localNameView;
    protected TextView opponentNameView;
    protected TextView localScoreView;
    protected TextView opponentScoreView;
    protected View localNameAnchor;
    protected View opponentNameAnchor;
    protected View localPile;
    protected View opponentPile;
    protected FieldView fieldView;
    protected SimpleHandView handView;
    protected SimpleHandView opponentHand;
    protected DeckView deckView;
    /**
     * deckImage, handImage and opponentHandImage are not found by setupViews; clearTable and
     * moveView use them, so a subclass must assign them before a round starts.
     */
    protected ImageView deckImage;
    protected ImageView handImage;
    protected ImageView opponentHandImage;
    /**
     * Set once the field's rest has been handed to the last capturer, so EndTurnAction does that
     * only once per round; cleared by onNewGame.
     */
    boolean restDealt;
    /**
     * Together with replayRequested, decides in setWaitingForReplay when the next round starts.
     */
    boolean waitingForReplay;
    boolean replayRequested;

    protected abstract void onFieldCardClicked(FieldCardView fieldCardView);

    public abstract void onFieldCardTapped(FieldCardView fieldCardView);

    public abstract void runOnUi(String message);

    public abstract void onReplayRequest();

    public abstract void onReplayAccepted();

    public abstract void sendReplay();

    public abstract void sendQuit();

    abstract void resumeConnection();

    protected void setupViews() {
        localNameView = findViewById(R.id.local_name);
        opponentNameView = findViewById(R.id.opponent_name);
        localScoreView = findViewById(R.id.local_score);
        opponentScoreView = findViewById(R.id.opponent_score);
        localNameAnchor = localNameView;
        opponentNameAnchor = opponentNameView;
        localPile = findViewById(R.id.local_pile);
        opponentPile = findViewById(R.id.opponent_pile);
        fieldView = findViewById(R.id.field);
        handView = findViewById(R.id.hand);
        opponentHand = findViewById(R.id.opponent_hand);
        // The opponent's cards are drawn face down.
        opponentHand.faceDown = true;
        deckView = findViewById(R.id.deck);
        // Needs both hand views, so it comes after they are found.
        gameState = new GameManager(handView, opponentHand);
        resultDialog = new ResultDialog(this, resultLayout);
    }

    public Context getActivityContext() {
        return this;
    }

    protected void setCurrentMatch(Match match) {
        currentMatch = match;
        playerRepository.addPlayer(match.getOppo());
    }

    private void clearTable() {
        // The deck is refilled and reshuffled before the field is emptied.
        currentGameBoard.restart();
        // Walks a copy, so the loop keeps working even if removeCard also takes the card out of
        // cardSet's list.
        for (Card card : new ArrayList<>(cardSet.getCards())) {
            fieldView.removeCard(card);
        }
        handView.removeAllViews();
        opponentHand.removeAllViews();
        deckView.setVisibility(View.VISIBLE);
        deckImage.setVisibility(View.INVISIBLE);
        handImage.setVisibility(View.INVISIBLE);
        opponentHandImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Host only: a fresh table with four cards on the field.
     */
    protected void resetHands() {
        clearTable();
        for (int i = 0; i < 4; i++) {
            // Right after restart the deck holds 40 cards, so these draws never return null and
            // leave 36.
            fieldView.addCard(currentGameBoard.drawCard(this));
        }
    }

    /**
     * A fresh round; after a match's last round the wins start again too.
     */
    public void onNewGame() {
        clearTable();
        localScore = opponentScore = 0;
        restDealt = waitingForReplay = replayRequested = false;
        // Example: with winsToWin 3 and localWins 3 the match is over, so both counts go back to 0
        // and the score shows 0 and 0; otherwise wins carry over to the next round.
        if (localWins >= winsToWin || opponentWins >= winsToWin) {
            localWins = opponentWins = 0;
            updateScore(0, 0, winsToWin);
        }
        // Re-enables the replay button with its next-round label for the coming result.
        resultDialog.getReplayButton().setEnabled(true);
        resultDialog.getReplayButton().setText(R.string.suivant);
    }

    /**
     * Lays the image over the view, without translation, so that it can fly from there.
     */
    protected void moveView(ImageView image, View view) {
        int[] target = new int[2];
        int[] origin = new int[2];
        // Screen positions of the target and of the image's parent; their difference becomes the
        // margins, so a target at (300, 500) over a parent at (0, 100) gives margins 300 and 400.
        view.getLocationOnScreen(target);
        ((View) image.getParent()).getLocationOnScreen(origin);
        // The image's parent must supply MarginLayoutParams, otherwise this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
        params.leftMargin = target[0] - origin[0];
        params.topMargin = target[1] - origin[1];
        image.setLayoutParams(params);
        // Clearing an earlier flight's translation puts the image exactly over the view.
        image.setTranslationX(0);
        image.setTranslationY(0);
        image.setVisibility(View.VISIBLE);
    }

    /**
     * Defaults used by CardDealAction and DelayedEatRunnable; subclasses can override them.
     */
    protected ImageView getPlayedImage() {
        return handImage;
    }

    protected ImageView getDiscardImage() {
        return opponentHandImage;
    }

    /** The active player's pile. */
    protected View getHandAnchor() {
        return gameState.isUserTurn() ? localPile : opponentPile;
    }

    /**
     * Always the local pile, whoever is playing.
     */
    protected View getPileAnchor() {
        return localPile;
    }

    /**
     * Follows the turn: the local hand while it is the user's turn, otherwise the opponent's.
     */
    protected SimpleHandView getHandView() {
        return gameState.isUserTurn() ? handView : opponentHand;
    }

    /**
     * Highlights the field cards of every combination, except those already selected.
     */
    protected void applyCardSequence(CardSequence sequence) {
        for (List<Card> combination : sequence.getCombinations()) {
            for (Card card : combination) {
                FieldCardView cardView = fieldView.findCardView(card);
                // Cards no longer on the field are skipped, and a Selected card keeps its state
                // instead of falling back to Highlighted.
                if (cardView != null && cardView.state != FieldCardState.Selected) {
                    fieldView.setCardState(cardView, FieldCardState.Highlighted);
                    // Restores full opacity, whatever alpha the card had before.
                    cardView.setAlpha(1f);
                }
            }
        }
    }

    protected void selectFieldCards(Card[] cards) {
        for (Card card : cards) {
            FieldCardView cardView = fieldView.findCardView(card);
            if (cardView != null) {
                fieldView.setCardState(cardView, FieldCardState.Selected);
                // Selected cards also show the valid-mark hint.
                cardView.setImageHint(R.drawable.ic_valid);
            }
        }
    }

    protected void recordMove(Move move) {
        // currentMatch must have been set through setCurrentMatch first, or this throws
        // NullPointerException.
        currentMatch.getMoves().add(move);
    }

    protected void updateScore(int localWins, int opponentWins, int winsToWin) {
        localScoreView.setText(String.valueOf(localWins));
        opponentScoreView.setText(String.valueOf(opponentWins));
    }

    protected void logDebug(String message) {
        // Tagged with the concrete subclass's name.
        Log.d(getClass().getSimpleName(), message);
    }

    protected void closeDialogs() {
        resultDialog.dismiss();
    }

    /**
     * The next round starts once both sides asked for it, after the request has gone out.
     */
    protected void setWaitingForReplay(boolean waiting) {
        waitingForReplay = waiting;
        // Starts only when both flags are true; posting defers startNewRound until the current
        // call has returned.
        if (waiting && replayRequested) {
            new Handler().post(this::startNewRound);
        }
    }

    void startNewRound() {
        // The same steps BluetoothHandler takes when a link is made: clear the table, enter
        // Distributing, then resume the connection.
        onNewGame();
        gameState.setState(GameState.Distributing);
        resumeConnection();
    }

    /**
     * Tells the player why and goes back to the main activity.
     */
    void leaveGame(int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, mainActivityClass);
        // CLEAR_TOP returns to an existing main activity and closes what lies above it, and finish
        // ends this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
