/*
 * Each test builds one Peer, calls open to start the game screen, then either tapPlayer, after
 * which the app dials out as host, or joinMatch, where the peer dials in and the app is guest;
 * both leave the app's end of the link in socket, which send and received need. idle and waitFor
 * advance the main looper by hand, because posted work runs only when the test lets it.
 */
package com.dratetix.tiwtiw.controller;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;

import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.animation.PreferenceHelper;
import com.dratetix.tiwtiw.bluetooth.BluetoothConnection;
import com.dratetix.tiwtiw.cards.Card;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.UUID;

/**
 * The other phone, scripted: it feeds protocol lines to the app's socket and reads what the app
 * wrote. The game screen runs as the app opens it, with Robolectric's Bluetooth shadows.
 */
class Peer {
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Same address as the bonded peer open registers, so tapPlayer's socket and joinMatch's
     * connection both use this device.
     */
    final BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
    ActivityController<GameBluetoothController> screen;
    GameBluetoothController game;
    BluetoothSocket socket;

    BluetoothDevice device(String address, String name, int deviceClass) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // BluetoothClass has no public constructor, so the class value is written to a parcel,
        // rewound to position 0 and read back through CREATOR.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(deviceClass);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        return device;
    }

    GameBluetoothController open(String userName) {
        // Any media source gets a 60-second length and no preparing delay, so the shadow player
        // can prepare whatever music the screen starts.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "USER_NAME", userName);
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Set.of(device("00:11:22:33:44:55", "Peer", BluetoothClass.Device.PHONE_SMART)));
        screen = Robolectric.buildActivity(GameBluetoothController.class).setup();
        game = screen.get();
        return game;
    }

    void tapPlayer() throws Exception {
        // Made before the click, so the test holds the socket that send and received later use.
        socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Item 0 is the only bonded device open registers.
        shadowOf((ListView) game.playersDialog.findViewById(R.id.listView1)).performItemClick(0);
    }

    void awaitDeal() throws Exception {
        waitFor(() -> game.gameState.getState() != null);
        // Then six seconds of main-looper time for the deal's delayed steps to finish.
        idle(6000);
    }

    BluetoothConnection connection() throws Exception {
        Field field = GameBluetoothController.class.getDeclaredField("bluetoothConnection");
        field.setAccessible(true);
        return (BluetoothConnection) field.get(game);
    }

    void joinMatch() throws Exception {
        Field server = BluetoothConnection.class.getDeclaredField("serverSocket");
        server.setAccessible(true);
        // deviceConnected makes the app's server socket accept this device and returns the
        // accepted socket, the app's end of the link.
        socket = shadowOf((BluetoothServerSocket) server.get(connection())).deviceConnected(device);
        waitFor(() -> game.gameState.getState() != null);
    }

    /** The host's dealing lines: four field cards, its name, three cards each, then its turn. */
    static String deal(String field, String host, String guest) {
        return lines("FIELD", field) + "PlayerName-Hosty#" + lines("DRAW", host) + "SwitchPlayer#"
                + lines("DRAW", guest) + "SwitchPlayer#ChangeGameState-UserTurn#";
    }

    static String lines(String type, String cards) {
        // For example lines("FIELD", "8-0 9-0") gives FIELD-8-0#FIELD-9-0#, and a single card
        // gives one line.
        return type + "-" + String.join("#" + type + "-", cards.split(" ")) + "#";
    }

    /**
     * The app as guest after this deal; the host has laid 10-2 and it is the app's turn. Field:
     * 8-0 9-0 1-0 2-0 10-2; the app's hand: 2-3 (eats 1-0, 2-0 and 10-2 only), 6-3 (eats 9-0, or
     * 8-0 and 1-0), 1-3 (eats nothing); the host's: 6-0 5-0.
     */
    GameBluetoothController guest() throws Exception {
        open("Guest");
        joinMatch();
        send(deal("8-0 9-0 1-0 2-0", "10-2 6-0 5-0", "2-3 6-3 1-3") + "PLAY-10-2#EndTurn#ChangeGameState-UserTurn#");
        // Drains what the app wrote while joining and answering the deal, so a test's first
        // received holds only its own output.
        received();
        return game;
    }

    void tap(String card) throws Exception {
        String[] parts = card.split("-");
        game.handView.findCardView(new Card(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), 0)).performClick();
        idle(3000);
    }

    /** Feeds lines to the app and lets it handle them and finish its animations. */
    void send(String lines) throws Exception {
        shadowOf(socket).getInputStreamFeeder().write(lines.getBytes());
        InputStream in = socket.getInputStream();
        // Waits until the app has read every byte; the short sleep then gives its reading thread
        // time before the looper runs.
        waitFor(() -> in.available() == 0);
        Thread.sleep(50);
        idle(3000);
    }

    String received() throws Exception {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // Reading consumes the sink, so each call returns only output written since the last one;
        // when nothing was written it returns an empty string.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    interface Condition {
        boolean met() throws Exception;
    }

    static void waitFor(Condition condition) throws Exception {
        // At most 200 rounds of 10 ms, about two seconds; if the condition is still false it
        // returns anyway and the caller's assertions fail instead.
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
