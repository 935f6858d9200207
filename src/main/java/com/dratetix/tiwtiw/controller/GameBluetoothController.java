/*
 * Runs a two-device card game over Bluetooth. The activity lists stored and bonded devices,
 * connects to the one the user picks, and then keeps both devices in step by sending short text
 * messages such as PLAY-number-type, each ended by '#'. The side that calls connectToDevice
 * becomes host: it sends the field cards, starts the game and drives the draw phase. Both sides
 * update the shared GameState, the field view and the hands, and queue capture animations as
 * GameAction steps in actionQueue. Lifecycle hooks start the connection and register the discovery
 * receiver on resume, unregister it on pause, and stop the connection on destroy.
 */
package com.dratetix.tiwtiw.controller;

import android.animation.AnimatorSet;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.bluetooth.BluetoothConnection;
import com.dratetix.tiwtiw.cards.Card;
import com.dratetix.tiwtiw.cards.CardDeck;
import com.dratetix.tiwtiw.cards.CardSequence;
import com.dratetix.tiwtiw.cards.CardSet;
import com.dratetix.tiwtiw.core.GameSettings;
import com.dratetix.tiwtiw.core.GameState;
import com.dratetix.tiwtiw.core.MusicPlayer;
import com.dratetix.tiwtiw.core.SoundManager;
import com.dratetix.tiwtiw.domain.model.DeviceType;
import com.dratetix.tiwtiw.domain.model.Match;
import com.dratetix.tiwtiw.domain.model.MatchState;
import com.dratetix.tiwtiw.domain.model.Move;
import com.dratetix.tiwtiw.domain.model.Player;
import com.dratetix.tiwtiw.domain.model.PlayerType;
import com.dratetix.tiwtiw.ui.dialog.PlayersDialog;
import com.dratetix.tiwtiw.ui.game.PlayerTurn;
import com.dratetix.tiwtiw.ui.view.CardView;
import com.dratetix.tiwtiw.ui.view.ChatPopupWindow;
import com.dratetix.tiwtiw.ui.view.FieldCardState;
import com.dratetix.tiwtiw.ui.view.FieldCardView;
import com.dratetix.tiwtiw.ui.view.PopupWindowHelper;
import com.dratetix.tiwtiw.ui.view.SimpleHandView;
import com.dratetix.tiwtiw.ui.view.hand.HandListener;
import com.dratetix.tiwtiw.animation.MusicController;
import com.dratetix.tiwtiw.animation.PreferenceHelper;
import com.dratetix.tiwtiw.animation.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Input from the views arrives through the overridden hooks onCardPlayed, onFieldCardTapped and
 * onFieldCardClicked.
 */
public class GameBluetoothController extends BaseGameController implements HandListener {
    static final String LOG_TAG = GameBluetoothController.class.getSimpleName();
    /**
     * Bluetooth address put on the local Player that startMatch builds.
     */
    protected String localBluetoothId;
    public boolean hasCardsToPlay;
    private InterstitialAd interstitialAd;
    private ListView playersListView;
    PlayersDialog playersDialog;
    private ImageView chatButton;
    ChatPopupWindow chatPopup;
    PopupWindowHelper playerNamePopup;
    PopupWindowHelper opponentNamePopup;
    private BluetoothConnection bluetoothConnection;
    private BluetoothAdapter bluetoothAdapter;
    BluetoothDevice selectedDevice;
    String localPlayerName;
    GameSettings gameSettings;
    PlayersAdapter playersAdapter;
    MusicPlayer soundPlayer;
    /**
     * While true, playCard and playCardIfUserTurn do nothing. It is set after a successful play
     * and during the host's draw phase, and cleared by onCardPlayed, playOpponentCard and the end
     * of a full-hand draw phase.
     */
    private boolean cardPlayLocked;
    ProgressDialog progressDialog;
    /**
     * The card being played and its view, set by tryPlayCard and playCardWithEat.
     * onFieldCardClicked adds the card's number to the field sum, sends it with the capture and
     * plays its view last.
     */
    CardView selectedCardView;
    Card selectedCard;
    boolean cardPlayedFlag;
    /**
     * Capture options that findEatSequence computed for the selected card against the field. They
     * are applied again when a picked field card is unpicked.
     */
    private CardSequence pendingEatResult;
    /**
     * Set once a pick reaches 15. From then on onFieldCardClicked ignores every click.
     */
    boolean sumCompleted;
    /**
     * Registered together with bluetoothReceiver so that it gets ACTION_FOUND broadcasts during
     * discovery.
     */
    IntentFilter discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    /**
     * Once true, userDrawCard returns without drawing.
     */
    boolean userDrewCard = false;
    /**
     * Pending animation steps. Captures add a chain of CardDealAction steps here, followed by a
     * PlayAction or an EndTurnAction.
     */
    public List<GameAction> actionQueue = new ActionQueue(this);
    ActionQueueListener actionQueueListener = new ActionQueueListener(this);
    protected Runnable actionRunner = new ActionRunner(this);
    /**
     * Passed to every BluetoothConnection created here, so connection events reach this activity.
     */
    private Handler bluetoothHandler = new BluetoothHandler(this);
    private final BroadcastReceiver bluetoothReceiver = new BluetoothReceiver(this);
    /**
     * Field cards the user has picked for the current capture, in click order. In the animation
     * chain the first one receives the played card and the last one goes face down to the pile.
     */
    List<CardView> fieldCards = new ArrayList<>();

    /**
     * Uses a default request. Called from onCreate, and again after a final round in which the ad
     * had not loaded yet.
     */
    final void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * With no adapter the user sees a toast and the dialogs close. If Bluetooth is off,
     * EnableBluetoothRunnable is posted, and onActivityResult for request code 3 repeats the
     * enabled branch below: fill the player list, create the connection, then show the picker and
     * start discovery.
     */
    private void initBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(getActivityContext(), "Bluetooth n'est pas support\ufffd par ce device !", Toast.LENGTH_LONG).show();
            closeDialogs();
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            // A zero delay still runs the runnable from a later main-thread message, after
            // onCreate has returned.
            new Handler().postDelayed(new EnableBluetoothRunnable(this), 0);
        } else {
            final List<Player> players = getPlayersList();
            playersAdapter = new PlayersAdapter(this, getActivityContext(), players);
            playersListView.setAdapter(playersAdapter);

            // sendMessage dereferences bluetoothConnection, so nothing may be sent before this
            // line has run.
            bluetoothConnection = new BluetoothConnection(this, bluetoothHandler);
            startDeviceDiscovery();
        }
    }

    /**
     * Needs a non-null adapter. Both callers reach it only after the adapter was found and
     * enabled.
     */
    private void startDeviceDiscovery() {
        Log.v(LOG_TAG, "Showing players dialog.");
        playersDialog.show();
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Needs selectedDevice and bluetoothConnection to be set. A progress dialog that can't be
     * dismissed by an outside touch covers the attempt, and cancelling it goes to
     * ConnectCancelListener.
     */
    final void connectToDevice() {
        progressDialog = new ProgressDialog(getActivityContext());
        progressDialog.setMessage(getString(R.string.connecting_));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setOnCancelListener(new ConnectCancelListener(this));

        String address = selectedDevice.getAddress();
        // The device is fetched again from the adapter by its address before it is handed to the
        // connection.
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
        bluetoothConnection.connect(bluetoothDevice);
        // Marks this side as host: startMatch then picks whoStarts 0 and sends the field, and
        // onDrawPhase acts only on the host.
        isHost = true;
    }

    /**
     * Called from onResume. While the game is Distributing the match is set up, then the
     * connection is started if idle and the receiver registered. Exceptions are only logged, so a
     * failure here does not escape onResume.
     */
    final void resumeConnection() {
        try {
            if (gameState.getState() == GameState.Distributing) {
                startMatch();
            }
            registerBluetoothReceiver();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The host first clears the hands and sends each field card as a FIELD message. Both sides
     * then build the local Player, initialise GameState with whoStarts 0 on the host and 1 on the
     * guest, send their name and clear the opponent name view. A new Match stores the opponent and
     * the starter. Only the host posts StartGameRunnable, after 300 ms.
     */
    private void startMatch() {
        if (isHost) {
            resetHands();
            for (Card card : cardSet.getCards()) {
                sendFieldCard(card);
            }
        }
        Player user = new Player();
        user.setBluetoothId(localBluetoothId);
        user.setName(localPlayerName);
        user.setPlayerType(PlayerType.Player);
        whoStarts = isHost ? 0 : 1;
        gameState.initPlayers(whoStarts, user);
        currentTurn = gameState.getLocalTurn();
        Player localPlayer = currentTurn.getPlayer();
        localNameView.setText(localPlayer.getName());
        sendPlayerName(currentTurn.getPlayer().getName());
        opponentTurn = gameState.getOpponentTurn();
        Player opponent = opponentTurn.getPlayer();
        opponentNameView.setText("");
        currentMatch = new Match();
        currentMatch.setOppo(opponent);
        currentMatch.setWhoStarts(whoStarts);
        setCurrentMatch(currentMatch);
        if (isHost) {
            new Handler().postDelayed(new StartGameRunnable(this), 300);
        }
    }

    /**
     * Only the host acts here. While the active hand holds fewer than 3 cards it draws one.
     * Otherwise it sets the state to UserTurn or Computing, depending on whose turn it is, sends
     * ChangeGameState-UserTurn and unlocks play.
     */
    final void onDrawPhase() {
        PlayerTurn turn = gameState.getActiveTurn();
        if (isHost) {
            setCardPlayLocked(true);
            // Example: a hand of 2 draws a card, the check below then sees 3 and, while still
            // Distributing, passes the turn and sends SwitchPlayer.
            if (turn.getHand().size() < 3) {
                userDrawCard();
            } else {
                gameState.setState(gameState.isUserTurn() ? GameState.UserTurn : GameState.Computing);
                sendGameState(GameState.UserTurn);
                setCardPlayLocked(false);
                turn.refresh();
            }
            if (turn.getHand().size() == 3 && gameState.getState() == GameState.Distributing) {
                gameState.switchTurn();
                sendSwitchPlayer();
            }
        }
    }

    /**
     * The played card comes first, then one number-type pair for each captured field card. A 7
     * that captures a 3 and a 5 gives PlayAndEat-7-T-3-T-5-T, where T is each card's type.
     */
    private void sendPlayAndEat(Card card, List<CardView> cardViews) {
        String msg = "PlayAndEat-" + card.number + "-" + card.type;
        for (CardView cardView : cardViews) {
            msg += "-" + cardView.getCard().number + "-" + cardView.getCard().type;
        }
        sendMessage(msg, "PlayAndEat");
    }

    /**
     * Moves the flying image onto the hand card, then posts FlyCardRunnable so the flight starts
     * from a later main-thread message.
     */
    private void animateCardToField(CardView cardView, Card card, SimpleHandView handView, ImageView imageView) {
        moveView(imageView, cardView);
        new Handler().postDelayed(new FlyCardRunnable(this, imageView, cardView), 0);
    }

    /**
     * Like animateCardToField, but the target is the field's next empty slot, taken before the
     * image moves. The card and the animate flag go to FlyCardCheckRunnable.
     */
    private void animateCardToFieldWithCheck(CardView cardView, Card card, SimpleHandView handView, ImageView imageView, boolean animate) {
        FieldCardView fieldCardView = fieldView.getNextEmpty();
        moveView(imageView, cardView);
        new Handler().postDelayed(new FlyCardCheckRunnable(this, imageView, cardView, fieldCardView, card, animate), 0);
    }

    /**
     * Exceptions from the match setters are swallowed, so the card still moves from cardSet into
     * the field view.
     */
    final void applyRemoteCard(Card card) {
        try {
            currentMatch.setCardNumber(card.number);
            currentMatch.setCardType(card.type);
        } catch (Exception ignored) {
        }
        cardSet.removeCard(card);
        fieldView.addCard(card);
    }

    /**
     * Merges stored players with bonded devices. A stored player whose id matches a bonded address
     * gets that device and section 'A'. A bonded device with no match becomes a new player in
     * section 'B' if createPlayer accepts its class. Stored players come first, including those
     * with no bonded device, followed by the new ones.
     */
    public List<Player> getPlayersList() {
        List<Player> playersFromDB = playerRepository.getPlayers();

        List<Player> otherPlayers = new ArrayList<>();
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            boolean found = false;
            for (Player player : playersFromDB) {
                // Each stored player needs a non-null Bluetooth id, or this comparison throws.
                if (player.getBluetoothId().equals(device.getAddress())) {
                    player.device = device;
                    player.headerID = 'A';
                    player.header = getString(R.string.players);
                    found = true;
                    break;
                }
            }
            if (!found) {
                Player player = createPlayer(device, 'B', getString(R.string.joueurs));
                if (player != null) {
                    otherPlayers.add(player);
                }
            }
        }
        // Drops any new player that Player.equals finds equal to a stored one, so that a device is
        // not listed twice.
        otherPlayers.removeAll(playersFromDB);
        List<Player> players = new ArrayList<>();
        players.addAll(playersFromDB);
        players.addAll(otherPlayers);
        return players;
    }

    /**
     * Sets the guard before drawing, hides the deck view once the board is empty, animates the
     * card into the active hand and sends DRAW-number-type.
     */
    public void userDrawCard() {
        Log.i(LOG_TAG, "ActionUserDrawCard");
        if (userDrewCard) {
            return;
        }
        userDrewCard = true;
        Card card = currentGameBoard.drawCard(getActivityContext());
        if (!currentGameBoard.hasCards()) {
            deckView.setVisibility(View.INVISIBLE);
        }
        drawCardToHand(card);
        sendDrawCard(card);
    }

    /**
     * Collects every Filled field card, applies them as a card sequence and queues a chain of
     * CardDealAction steps. The discard image starts face down over the first card and hops from
     * card to card. The last hop goes face down to the hand anchor, and an EndTurnAction follows.
     * With three filled cards the hops are 1 to 2, 2 to 3, then 3 to the hand anchor.
     */
    public void sendHandCards() {
        // Switches the turn whenever waitingForEat and isUserTurn differ: waiting while the
        // opponent is active, or not waiting while the user is active.
        if ((waitingForEat && !gameState.isUserTurn()) || (!waitingForEat && gameState.isUserTurn())) {
            gameState.switchTurn();
        }
        List<CardView> cardViews = new ArrayList<>();
        for (FieldCardView fieldCardView : fieldView.getCardViews()) {
            if (fieldCardView.state == FieldCardState.Filled) {
                cardViews.add(fieldCardView);
            }
        }
        Card[] cardArray = new Card[cardViews.size()];
        for (int i = 0; i < cardViews.size(); i++) {
            cardArray[i] = cardViews.get(i).getCard();
        }
        applyCardSequence(CardDeck.toSequence(cardArray));
        // Needs at least one Filled field card, or get(0) throws.
        moveView(getDiscardImage(), cardViews.get(0));
        getDiscardImage().setImageResource(R.drawable.s_back);
        cardViews.get(0).setVisibility(View.INVISIBLE);
        for (int i = 0; i + 1 < cardViews.size(); i++) {
            CardDealAction dealAction = new CardDealAction(this);
            dealAction.fromView = cardViews.get(i);
            dealAction.toView = cardViews.get(i + 1);
            dealAction.animatedImage = getDiscardImage();
            actionQueue.add(dealAction);
        }
        CardDealAction dealAction = new CardDealAction(this);
        dealAction.fromView = cardViews.get(cardViews.size() - 1);
        dealAction.faceUp = false;
        dealAction.imageRes = R.drawable.s_back;
        dealAction.animatedImage = getDiscardImage();
        dealAction.toView = getHandAnchor();
        actionQueue.add(dealAction);
        actionQueue.add(new EndTurnAction(this));
    }

    /**
     * Compares the round scores. A tie or a win gives whoStarts 0, and a loss gives 1. A win or a
     * loss adds to the matching counter, and reaching winsToWin (10, set in onCreate) plays the
     * final music and stores the result on matchRecord. After a last round the interstitial is
     * shown if it has loaded. Otherwise the result dialog appears after 300 ms and a new ad is
     * requested.
     */
    protected void endMatchRound() {
        boolean win = localScore > opponentScore;
        String text;
        boolean lastRound = false;
        if (localScore == opponentScore) {
            whoStarts = 0;
            text = getString(R.string.draw_game);
            MusicController.resumeMusic(getActivityContext());
            resultDialog.findViewById(R.id.top_bar).setBackgroundResource(R.drawable.border_gold_top_rounded);
            currentMatch.setMatchResult(MatchState.Draw);
        } else if (win) {
            whoStarts = 0;
            localWins++;
            text = getString(R.string.you_win);
            currentMatch.setMatchResult(MatchState.Win);
            if (localWins >= winsToWin) {
                MusicController.playMusic(getBaseContext(), MusicPlayer.soundIds.get(R.raw.win));
                matchRecord.setMatchState(MatchState.Win);
            } else {
                MusicController.pauseMusic(getActivityContext());
            }
            resultDialog.findViewById(R.id.top_bar).setBackgroundResource(R.drawable.border_gold_top_rounded);
        } else {
            whoStarts = 1;
            opponentWins++;
            text = getString(R.string.you_loose);
            currentMatch.setMatchResult(MatchState.Lose);
            if (opponentWins >= winsToWin) {
                MusicController.playMusic(getBaseContext(), MusicPlayer.soundIds.get(R.raw.lose));
                matchRecord.setMatchState(MatchState.Lose);
            } else {
                MusicController.resumeMusic(getActivityContext());
            }
            resultDialog.findViewById(R.id.top_bar).setBackgroundResource(R.drawable.border_holo_red_top_rounded);
        }
        updateScore(localWins, opponentWins, winsToWin);

        // With winsToWin at 10, a tally of 10 to 7 ends the series.
        if (localWins >= winsToWin || opponentWins >= winsToWin) {
            lastRound = true;
        }
        if (lastRound) {
            resultDialog.getReplayButton().setText(R.string.rejouer);
        }
        resultDialog.setMessage(text);
        resultDialog.setResult(currentMatch.getMatchResult());
        if (lastRound) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                resultDialog.showDelayed(300);
                loadInterstitialAd();
            }
        } else {
            resultDialog.showDelayed(300);
        }
    }

    /**
     * Logs every query at debug level.
     */
    public boolean isCardPlayLocked() {
        Log.d(LOG_TAG, "ActionPlayCardLocked : " + cardPlayLocked);
        return cardPlayLocked;
    }

    /**
     * Returns null unless the major class is PHONE or the device class is COMPUTER_LAPTOP. Callers
     * must skip null results.
     */
    public Player createPlayer(BluetoothDevice device, char headerID, String header) {
        DeviceType type;
        Player player = new Player();
        // The phone major class maps to DeviceType.Phone, and laptop computers are labelled
        // DeviceType.Tablet.
        if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE) {
            type = DeviceType.Phone;
        } else if (device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.COMPUTER_LAPTOP) {
            type = DeviceType.Tablet;
        } else {
            return null;
        }
        player.setName(device.getName());
        player.setBluetoothId(device.getAddress());
        player.setPlayerType(PlayerType.Player);
        player.setDeviceType(type);
        player.device = device;
        player.headerID = headerID;
        player.header = header;
        return player;
    }

    public void sendGameState(GameState gameState) {
        // Uses the enum constant name, for example ChangeGameState-UserTurn.
        String message = "ChangeGameState-" + gameState.name();
        sendMessage(message, "ChangeGameState");
    }

    @Override
    public void onCardPlayed(Card card) {
        // Play is unlocked first, because playCard does nothing while locked. If the hand view has
        // no view for the card, tryPlayCard returns false and the state goes back to UserTurn.
        CardView cardView = getHandView().findCardView(card);
        setCardPlayLocked(false);
        cardPlayedFlag = true;
        playCard(cardView);
    }

    /**
     * On success the card is sent as PLAY-number-type and play is locked. The only failure is a
     * null view, which puts the state back to UserTurn.
     */
    public void playCard(CardView cardView) {
        if (!isCardPlayLocked()) {
            if (tryPlayCard(cardView, true)) {
                sendPlayCard(cardView.getCard());
                setCardPlayLocked(true);
            } else {
                gameState.setState(GameState.UserTurn);
            }
        }
    }

    @Override
    protected void onFieldCardClicked(FieldCardView fieldCardView) {
        if (sumCompleted) {
            return;
        }
        switch (fieldCardView.state) {
            case Highlighted:
                fieldView.setCardState(fieldCardView, FieldCardState.Selected);
                fieldCardView.setImageHint(R.drawable.ic_valid);
                fieldCards.add(fieldCardView);
                // Example: a selected 7 with picks 3 and 5 makes 15 and completes the capture,
                // while a 7 with only the 3 makes 10 and waits for more picks.
                int sum = selectedCard.number;
                for (int i = 0; i < fieldCards.size(); i++) {
                    sum += fieldCards.get(i).getCard().number;
                }
                if (sum == 15) {
                    sumCompleted = true;
                    for (FieldCardView cardView : fieldView.getCardViews()) {
                        if (cardView.state == FieldCardState.Highlighted || cardView.state == FieldCardState.UnHighlighted) {
                            cardView.resetState();
                            cardView.setAlpha(0.6f);
                        }
                    }
                    // The field picks fill the array in click order, and the hand card goes last.
                    Card[] capturedCards = new Card[fieldCards.size() + 1];
                    for (int i = 0; i < fieldCards.size(); i++) {
                        capturedCards[i] = fieldCards.get(i).getCard();
                    }
                    capturedCards[fieldCards.size()] = selectedCard;
                    sendPlayAndEat(selectedCard, fieldCards);
                    applyCardSequence(CardDeck.toSequence(capturedCards));

                    // The chain runs from the played-card image to the first pick, then from pick
                    // to pick, then from the last pick face down to the pile, and ends with a
                    // PlayAction for the hand card.
                    CardDealAction action = new CardDealAction(this);
                    action.fromView = getPlayedImage();
                    action.toView = fieldCards.get(0);
                    actionQueue.add(action);

                    for (int i = 0; i + 1 < fieldCards.size(); i++) {
                        CardDealAction cardDealAction = new CardDealAction(this);
                        cardDealAction.fromView = fieldCards.get(i);
                        cardDealAction.toView = fieldCards.get(i + 1);
                        actionQueue.add(cardDealAction);
                    }
                    CardDealAction lastAction = new CardDealAction(this);
                    lastAction.fromView = fieldCards.get(fieldCards.size() - 1);
                    lastAction.faceUp = false;
                    lastAction.imageRes = R.drawable.s_back;
                    lastAction.toView = getPileAnchor();
                    actionQueue.add(lastAction);
                    PlayAction finalAction = new PlayAction(this);
                    finalAction.cardView = selectedCardView;
                    actionQueue.add(finalAction);
                    break;
                } else {
                    for (FieldCardView cardView : fieldView.getCardViews()) {
                        // Only highlighted cards whose number fits in 15 minus the sum stay
                        // selectable, so that a combination of three cards can be completed.
                        // With a sum of 12, only cards up to 3 stay highlighted.
                        if (cardView.state == FieldCardState.Highlighted && (15 - sum) < cardView.getCard().number) {
                            fieldView.setCardState(cardView, FieldCardState.UnHighlighted);
                            cardView.setAlpha(0.6f);
                        }
                    }
                }
                break;
            case Selected:
                fieldView.setCardState(fieldCardView, FieldCardState.Highlighted);
                fieldCardView.resetState();
                // Applies the options from tryPlayCard again, since earlier picks may have
                // unhighlighted cards that are valid once this one is removed.
                applyCardSequence(pendingEatResult);
                fieldCards.remove(fieldCardView);
                break;
            default:
                break;
        }
    }

    protected void logException(Exception err) {
        Log.e(LOG_TAG, "", err);
    }

    /**
     * Nothing is sent unless the connection state is STATE_CONNECTED. Every message gets a
     * trailing '#', so the receiver can split on it. If the write fails, a ConnectionLostAction is
     * queued.
     */
    public void sendMessage(String message, String sentBy) {
        // Calling this before initBluetooth has created the connection throws a
        // NullPointerException.
        if (bluetoothConnection.getState() != BluetoothConnection.STATE_CONNECTED) {
            return;
        }
        message += "#";
        if (message.length() > 0) {
            // getBytes uses the platform default charset, so non-ASCII names or chat text depend
            // on both devices using the same one.
            byte[] send = message.getBytes();
            if (!bluetoothConnection.write(send, sentBy)) {
                actionQueue.add(new ConnectionLostAction(this));
            }
        }
    }

    /**
     * Plays a card whose captured cards are given. It animates the card to the field, marks those
     * cards selected, clears waitingForEat and posts one DelayedEatRunnable per card after 300 ms.
     * It returns false only for a null view.
     */
    public boolean playCardWithEat(CardView cardView, List<Card> eatCards) {
        if (cardView == null) {
            return false;
        }
        Card card = cardView.getCard();
        this.selectedCardView = cardView;
        this.selectedCard = card;
        ImageView drawCardImage = getPlayedImage();
        SimpleHandView handView = getHandView();
        // The player who did not start (the opponent when whoStarts is 0, the user when it is 1)
        // ends the game by playing their last card while the deck is empty.
        if ((whoStarts == 0 && !gameState.isUserTurn()) || (whoStarts == 1 && gameState.isUserTurn())) {
            if (gameState.getActiveTurn().getHand().size() == 1 && !currentGameBoard.hasCards()) {
                gameState.setState(GameState.End);
            }
        }
        drawCardImage.setImageResource(card.imageRes);
        animateCardToField(cardView, card, handView, drawCardImage);

        Card[] cards = new Card[eatCards.size()];
        for (int i = 0; i < eatCards.size(); i++) {
            cards[i] = eatCards.get(i);
        }
        selectFieldCards(cards);
        waitingForEat = false;
        for (final Card c : eatCards) {
            new Handler().postDelayed(new DelayedEatRunnable(this, c, false), 300);
        }

        return true;
    }

    /**
     * Computes the capture options against the field, records a ThrowToField move and picks an
     * animation. On the user's turn, when a capture is possible, the card flies to the field, the
     * options are applied and waitingForEat is set. With no capture, or on the opponent's turn,
     * the card goes to the next empty field slot. Returns false only for a null view.
     */
    public boolean tryPlayCard(CardView cardView, boolean checkEat) {
        boolean played = false;
        if (cardView != null) {
            Card card = cardView.getCard();
            this.selectedCardView = cardView;
            this.selectedCard = card;
            // selectedCard and pendingEatResult stay set so that onFieldCardClicked can use them.
            this.pendingEatResult = currentGameBoard.findEatSequence(card, cardSet.getCards());
            Card[] changedCards = currentGameBoard.toCards(pendingEatResult);
            Move m = new Move();
            m.setMatch(currentMatch);
            m.setMoveType(Move.MoveType.ThrowToField);
            m.setPlayer(gameState.getActiveTurn().getPlayer());
            m.setCardNumber(card.number);
            m.setCardType(card.type);
            recordMove(m);
            ImageView drawCardImage = getPlayedImage();
            SimpleHandView handView = getHandView();
            if ((whoStarts == 0 && !gameState.isUserTurn()) || (whoStarts == 1 && gameState.isUserTurn())) {
                if (gameState.getActiveTurn().getHand().size() == 1 && !currentGameBoard.hasCards()) {
                    gameState.setState(GameState.End);
                }
            }
            drawCardImage.setImageResource(card.imageRes);
            if (gameState.isUserTurn()) {
                if (pendingEatResult.canEat) {
                    animateCardToField(cardView, card, handView, drawCardImage);
                    applyCardSequence(pendingEatResult);
                    waitingForEat = true;
                    // With more than one combination and AUTO_COLLECT off, nothing is posted and
                    // the user picks the cards by clicking the field.
                    if (pendingEatResult.getCombinations().size() == 1 || PreferenceHelper.getBoolean(getActivityContext(), "AUTO_COLLECT")) {
                        for (final Card c : changedCards) {
                            new Handler().postDelayed(new DelayedEatRunnable(this, c, true), 300);
                        }
                    }
                } else {
                    animateCardToFieldWithCheck(cardView, card, handView, drawCardImage, checkEat);
                }
            } else {
                animateCardToFieldWithCheck(cardView, card, handView, drawCardImage, checkEat);
            }
            played = true;
        }
        return played;
    }

    @Override
    public void onNewGame() {
        // After the base reset, the local name is read again from preferences and the result
        // dialog is unlocked and dismissed.
        super.onNewGame();
        localNameView.setText(PreferenceHelper.getUserName(getActivityContext()));
        resultDialog.setLocked(false);
        resultDialog.dismiss();
    }

    public void sendFieldCard(Card card) {
        // The host sends one of these for each field card in startMatch.
        String message = "FIELD-" + card.number + "-" + card.type;
        sendMessage(message, "FIELD");
    }

    public void opponentPlayCard(CardView cardView) {
        Log.d(LOG_TAG, "meth ActionOppoPlayCard");
        // Opponent plays pass checkEat as false, which becomes the animate flag of the field-slot
        // animation.
        tryPlayCard(cardView, false);
    }

    @Override
    public void onFieldCardTapped(FieldCardView fieldCardView) {
        // Taps count only on the user's turn.
        if (gameState.isUserTurn()) {
            onFieldCardClicked(fieldCardView);
        }
    }

    @Override
    public void runOnUi(final String message) {
        // Handling moves to the UI thread through RunOnUiRunnable, so it may be called from other
        // threads.
        runOnUiThread(new RunOnUiRunnable(this, message));
    }

    public void setCardPlayLocked(boolean cardPlayLocked) {
        this.cardPlayLocked = cardPlayLocked;
    }

    public void sendDrawCard(Card card) {
        String message = "DRAW-" + card.number + "-" + card.type;
        sendMessage(message, "DRAW");
    }

    public void sendChat(String message) {
        message = "CHAT-" + message;
        // The text follows CHAT- as is, so a '#' inside it would end the message for a receiver
        // that splits on '#'.
        sendMessage(message, "CHAT");
    }

    @Override
    public boolean playCardIfUserTurn(CardView cardView) {
        // Sets the state to Computing for the duration of the play and goes back to UserTurn if
        // the view is null. Unlike playCard it sends nothing, and it returns false on every path.
        if (!isCardPlayLocked() && gameState.isUserTurn()) {
            gameState.setState(GameState.Computing);
            if (tryPlayCard(cardView, true)) {
                setCardPlayLocked(true);
            } else {
                gameState.setState(GameState.UserTurn);
            }
        }
        return false;
    }

    public void sendPlayCard(Card card) {
        sendMessage("PLAY-" + card.number + "-" + card.type, "PLAY");
    }

    public void sendPlayerName(String name) {
        String message = "PlayerName-" + name;
        sendMessage(message, "PlayerName");
    }

    /**
     * A null card is logged and skipped. Otherwise the method records a Draw move, adds the card
     * to the active hand model and view, plays the card sound and animates from the deck: a
     * face-up flip on the user's turn, a face-down flight otherwise. AnimationEndListener receives
     * the hand view.
     */
    public void drawCardToHand(Card card) {
        if (card == null) {
            logDebug("Card is null");
            return;
        }
        final Move m = new Move();
        m.setMoveType(Move.MoveType.Draw);
        m.setMatch(currentMatch);
        m.setPlayer(gameState.getActiveTurn().getPlayer());
        m.setCardNumber(card.number);
        m.setCardType(card.type);
        recordMove(m);

        gameState.getActiveTurn().getHand().addCard(card);
        SimpleHandView handView = getHandView();
        soundPlayer.playSound(getActivityContext(), MusicPlayer.cardSound);
        AnimatorSet animatorSet;
        CardView handCardView = handView.addCard(card);

        if (gameState.isUserTurn()) {
            logDebug("user turn");
            animatorSet = ViewAnimator.flipCardTo(deckImage, deckView, handCardView, card.imageRes);
        } else {
            logDebug("oppo turn");
            deckImage.setImageResource(R.drawable.s_back);
            animatorSet = ViewAnimator.flyToView(deckImage, deckView, handCardView);
        }
        animatorSet.addListener(new AnimationEndListener(this, handView));
    }

    /**
     * Throws IllegalArgumentException for a null card or when the opponent hand has no view for
     * it. Otherwise it unlocks play and plays the card without capture checks.
     */
    public void playOpponentCard(Card card) {
        if (card == null) {
            throw new IllegalArgumentException("Card is null");
        }
        CardView cardView = opponentHand.findCardView(card);
        if (cardView == null) {
            throw new IllegalArgumentException("CardView is null");
        }
        setCardPlayLocked(false);
        opponentPlayCard(cardView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK repeats the setup from initBluetooth.
        // Any other result resets the game and returns to the main activity, stopping music and
        // releasing sounds.
        switch (requestCode) {
            // Request code 3 is the only one handled, and other codes do nothing.
            case 3:
                if (resultCode == RESULT_OK) {
                    List<Player> players = getPlayersList();
                    playersAdapter = new PlayersAdapter(this, getActivityContext(), players);
                    playersListView.setAdapter(playersAdapter);

                    bluetoothConnection = new BluetoothConnection(this, bluetoothHandler);
                    startDeviceDiscovery();
                } else {
                    if (gameState != null) {
                        gameState.reset();
                    }
                    Intent intent = new Intent(getActivityContext(), mainActivityClass);
                    // Returns to an existing main activity instance and clears the activities
                    // above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    MusicPlayer.getInstance(getActivityContext()).stop();
                    SoundManager.getInstance(getActivityContext()).release();
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.controller_game_bluetooth);

        this.resultLayout = R.layout.dialog_win_offline;
        this.winsToWin = 10;

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Requested at once, so the ad may be ready by the last round of the series.
        loadInterstitialAd();
        interstitialAd.setAdListener(new AdListenerAdapter(this));

        gameSettings = GameSettings.getInstance(getActivityContext());
        localPlayerName = PreferenceHelper.getUserName(getActivityContext());
        SoundManager.getInstance(getActivityContext()).load(getActivityContext(), SoundManager.soundId);
        MusicPlayer.getInstance(getActivityContext()).stop();
        soundPlayer = MusicPlayer.getInstance(getActivityContext());

        setupViews();
        handView.setHandListener(this);

        playersDialog = new PlayersDialog(this);
        playersDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        playersDialog.setContentView(R.layout.dialog_simple_list_players);
        playersDialog.setCanceledOnTouchOutside(false);
        playersDialog.setOnCancelListener(new PlayersDialogCancelListener(this));
        playersDialog.findViewById(R.id.bt).setOnClickListener(new PlayersButtonListener(this));
        playersListView = playersDialog.findViewById(R.id.listView1);
        playersListView.setOnItemClickListener(new PlayersItemClickListener(this));

        playerNamePopup = new PopupWindowHelper(getActivityContext());
        playerNamePopup.attachTo(localNameAnchor);
        playerNamePopup.setCloseOnOutsideTouch(true);
        playerNamePopup.setFocusEnabled(true);
        playerNamePopup.setAutoDismiss(true);

        opponentNamePopup = new PopupWindowHelper(getActivityContext());
        opponentNamePopup.attachTo(opponentNameAnchor);
        opponentNamePopup.setCloseOnOutsideTouch(true);
        opponentNamePopup.setFocusEnabled(true);
        opponentNamePopup.setAutoDismiss(true);

        chatButton = findViewById(R.id.chat_action);
        chatPopup = new ChatPopupWindow(getActivityContext());
        chatPopup.setFocusEnabled(true);
        chatPopup.attachTo(chatButton);
        chatPopup.setAutoDismiss(true);
        chatButton.setOnClickListener(new ChatClickListener(this));
        handImage = findViewById(R.id.stub_handView);
        opponentHandImage = findViewById(R.id.stub_handView_opponent);
        deckImage = findViewById(R.id.stub_deckView);
        currentGameBoard = CardDeck.getInstance(getBaseContext());
        cardSet = CardSet.getInstance();

        initBluetooth();

        // Both win counters are reset to 0, and both score views show 0.
        localScoreView.setText("" + (opponentWins = 0));
        opponentScoreView.setText("" + (localWins = 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown.
        disconnectBluetooth();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeConnection();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Throws IllegalArgumentException when the receiver is not registered, for example if
            // resumeConnection failed before registering it, and that case is ignored.
            unregisterReceiver(bluetoothReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void onReplayRequest() {
        // Closes the dialogs and sends QUIT.
        closeDialogs();
        sendQuit();
    }

    @Override
    public void onReplayAccepted() {
        resultDialog.setMessage(R.string.je_veux_rejouer_);
        resultDialog.getReplayButton().setEnabled(false);
        // The winner of the last match hosts the rematch. The replay button stays disabled after
        // REPLAY is sent.
        isHost = currentMatch.isUserWin();
        setWaitingForReplay(true);
        sendReplay();
    }

    @Override
    public void sendReplay() {
        sendMessage("REPLAY", "REPLAY");
    }

    @Override
    public void sendQuit() {
        sendMessage("QUIT", "QUIT");
    }

    public void disconnectBluetooth() {
        // Every failure is ignored, including unregistering a receiver that onPause has already
        // removed.
        try {
            if (bluetoothConnection != null) {
                bluetoothConnection.stop();
            }
            Log.e(LOG_TAG, "--- ON DESTROY ---");
            unregisterReceiver(bluetoothReceiver);
        } catch (Exception ignored) {
        }
    }

    public synchronized void registerBluetoothReceiver() {
        Log.e(LOG_TAG, "+ ON RESUME +");
        // The connection is started only when it exists and getState() returns 0, while the
        // receiver is registered on every call. The method is synchronized on the activity.
        if (bluetoothConnection != null && bluetoothConnection.getState() == 0) {
            bluetoothConnection.start();
        }
        registerReceiver(bluetoothReceiver, discoveryFilter);
    }

    public void sendSwitchPlayer() {
        // A command message with no payload, like EndTurn below.
        sendMessage("SwitchPlayer", "SwitchPlayer");
    }

    public void sendEndTurn() {
        sendMessage("EndTurn", "EndTurn");
    }
}
