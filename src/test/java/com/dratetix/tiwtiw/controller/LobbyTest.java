/*
 * Covers the way into a match: MainActivity saving the typed name and starting the game screen,
 * then the game screen's Bluetooth checks and its players list. Each test shapes the adapter
 * through its shadow before building the screen, because the assertions that follow right after
 * setup depend on what the controller found then.
 */
package com.dratetix.tiwtiw.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.EditText;

import com.dratetix.tiwtiw.MainActivity;
import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.animation.PreferenceHelper;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
    final Peer peer = new Peer();

    @Test
    public void startSavesTheNameAndOpensTheGameScreen() throws Exception {
        shadowOf(peer.adapter).setEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.name)).setText("Amine");
        main.findViewById(R.id.play).performClick();
        assertEquals("Amine", PreferenceHelper.getUserName(main));
        GameBluetoothController game = Robolectric.buildActivity(GameBluetoothController.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Amine", game.localPlayerName);
        assertTrue(game.playersDialog.isShowing());
        Field ad = GameBluetoothController.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        // The ad class here marks itself loaded as soon as loadAd is called, so this holds once
        // setup has requested an ad.
        assertTrue(((InterstitialAd) ad.get(game)).isLoaded());
    }

    @Test
    public void withoutAdapterTheUserIsTold() {
        // With Bluetooth unsupported there is no default adapter; only the start of the message is
        // compared.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Robolectric.buildActivity(GameBluetoothController.class).setup();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bluetooth n'est pas support"));
    }

    @Test
    public void bluetoothOffIsSwitchedOnOrTheScreenLeft() {
        shadowOf(peer.adapter).setEnabled(false);
        shadowOf(peer.adapter).setBondedDevices(Set.of(peer.device("00:11:22:33:44:55", "Peer", BluetoothClass.Device.PHONE_SMART)));
        GameBluetoothController game = Robolectric.buildActivity(GameBluetoothController.class).setup().get();
        // Lets queued main-thread work run so the enable request has been started before it is
        // read.
        Peer.idle(10);
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(3, request.requestCode);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // The same request answered as accepted: the bonded peer fills the list, the dialog shows
        // and discovery starts.
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(1, game.playersAdapter.getCount());
        assertTrue(game.playersDialog.isShowing());
        assertTrue(peer.adapter.isDiscovering());
        // A refusal for that request code is expected to send the user back to MainActivity.
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playersListHoldsPhonesAndTabletsOnce() {
        BluetoothDevice found = peer.device("00:11:22:33:44:03", "Found", BluetoothClass.Device.PHONE_CELLULAR);
        shadowOf(peer.adapter).setEnabled(true);
        shadowOf(peer.adapter).setBondedDevices(Set.of(peer.device("00:11:22:33:44:55", "Peer", BluetoothClass.Device.PHONE_SMART),
                peer.device("00:11:22:33:44:01", "Tablet", 268),
                peer.device("00:11:22:33:44:02", "Headset", BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)));
        GameBluetoothController game = Robolectric.buildActivity(GameBluetoothController.class).setup().get();
        // Two of the three bonded devices are expected in the list; the test name leaves out the
        // headset.
        assertEquals(2, game.playersAdapter.getCount());
        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The same found device is broadcast twice; the count rising only from 2 to 3 shows a
        // repeat is not added again.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Peer.idle(10);
        assertEquals(3, game.playersAdapter.getCount());
        // The bt button in the players dialog asks the system to make this phone discoverable.
        game.playersDialog.findViewById(R.id.bt).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(game).getNextStartedActivity().getAction());
    }
}
