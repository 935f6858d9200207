/*
 * Keeps one RFCOMM link between two phones and feeds its text to the game. start listens and
 * connect dials out, and whichever succeeds calls connected. connected closes the listener, keeps
 * the socket's output for write and starts a reader thread that cuts the input at '#'. A failed
 * dial or a lost link makes fail report it and listen again, so the phone can be reached again
 * after any error. Methods that change the sockets hold this object's lock.
 */
package com.dratetix.tiwtiw.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.controller.GameBluetoothController;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The RFCOMM link to the other phone. States: 0 none, 1 listening, 2 connecting, 3 connected.
 * Each change goes to the handler as MESSAGE_STATE (arg1: the state); a failed or lost link as
 * MESSAGE_FAILED (arg1: the text), after which the phone listens again. Incoming bytes are split
 * on '#' and each message goes to controller.runOnUi.
 */
public class BluetoothConnection {
    public static final int STATE_CONNECTED = 3;
    public static final int MESSAGE_STATE = 1;
    public static final int MESSAGE_FAILED = 2;
    /**
     * Both phones must use this same UUID: start registers it and connect looks it up on the other
     * device.
     */
    static final UUID GAME_UUID = UUID.fromString("6d1b8a4e-3c2f-4e7a-9b1d-2f5c8e0a7b31");
    final GameBluetoothController controller;
    final Handler handler;
    /**
     * Changed through setState so that every change is posted, except in stop, which resets it to
     * 0 without a message.
     */
    private int state;
    BluetoothServerSocket serverSocket;
    private BluetoothSocket socket;
    /**
     * Null until the first link; write returns false while it is null.
     */
    private OutputStream outputStream;

    public BluetoothConnection(GameBluetoothController controller, Handler handler) {
        this.controller = controller;
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int state) {
        this.state = state;
        handler.obtainMessage(MESSAGE_STATE, state, -1).sendToTarget();
    }

    /** Listens for the other phone, which then hosts. */
    public synchronized void start() {
        // Closes any earlier listener or link first, so only one server socket is open at a time.
        stop();
        try {
            serverSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord("tiwtiw", GAME_UUID);
        } catch (IOException e) {
            // When listening cannot start, the state stays 0 from stop and nothing is posted.
            return;
        }
        // The thread keeps its own reference because stop sets the field to null while accept may
        // still be waiting.
        final BluetoothServerSocket server = serverSocket;
        setState(1);
        new Thread(() -> {
            try {
                // accept blocks until a peer connects; stop closing the server socket makes it
                // throw, which ends the thread quietly.
                connected(server.accept());
            } catch (IOException ignored) {
                // closed by stop()
            }
        }).start();
    }

    public synchronized void connect(final BluetoothDevice device) {
        // Stopping first closes the listener, so this phone does not accept a link while it dials.
        stop();
        setState(2);
        new Thread(() -> {
            try {
                BluetoothSocket client = device.createRfcommSocketToServiceRecord(GAME_UUID);
                // Blocks until the peer accepts; any failure goes to fail, which posts the message
                // and listens again.
                client.connect();
                connected(client);
            } catch (IOException e) {
                fail(R.string.connexion_impossible);
            }
        }).start();
    }

    private synchronized void connected(BluetoothSocket connectedSocket) throws IOException {
        // Once linked, the listener is closed so that no second phone can connect.
        close(serverSocket);
        serverSocket = null;
        socket = connectedSocket;
        outputStream = socket.getOutputStream();
        final InputStream inputStream = socket.getInputStream();
        setState(STATE_CONNECTED);
        // Each reader gets its own socket reference, used later to tell whether its link is still
        // the current one.
        new Thread(() -> read(inputStream, connectedSocket)).start();
    }

    private void read(InputStream inputStream, BluetoothSocket readSocket) {
        StringBuilder received = new StringBuilder();
        byte[] buffer = new byte[1024];
        try {
            // Bytes pile up in received until a '#' arrives; for example "ab#c" followed by "d#"
            // delivers "ab" and then "cd".
            for (int count; (count = inputStream.read(buffer)) != -1; ) {
                received.append(new String(buffer, 0, count));
                for (int end = received.indexOf("#"); end >= 0; end = received.indexOf("#")) {
                    controller.runOnUi(received.substring(0, end));
                    // Drops the message and its '#', so the next indexOf searches only what
                    // follows.
                    received.delete(0, end + 1);
                }
            }
        } catch (IOException ignored) {
            // the link is gone
        }
        synchronized (this) {
            // stop sets socket to null and a new link replaces it, so a reader whose socket was
            // closed on purpose reports nothing.
            if (socket == readSocket) {
                fail(R.string.connexion_perdue);
            }
        }
    }

    private synchronized void fail(int messageRes) {
        handler.obtainMessage(MESSAGE_FAILED, messageRes, -1).sendToTarget();
        // Listening again after every failure lets the other phone retry the connection.
        start();
    }

    /**
     * Returns false instead of throwing, both before the first link and when the write fails.
     */
    public boolean write(byte[] bytes, String sentBy) {
        try {
            outputStream.write(bytes);
            outputStream.flush();
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }

    public synchronized void stop() {
        close(serverSocket);
        close(socket);
        serverSocket = null;
        socket = null;
        // Set directly, so no state message is posted for the stop itself.
        state = 0;
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }
}
