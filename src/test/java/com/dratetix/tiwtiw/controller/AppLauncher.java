/*
 * Runs as an ordinary JUnit test: it shapes Robolectric's Bluetooth adapter, drives the lobby into
 * the game screen and passes each activity to save, which renders its window, and any dialog still
 * showing, into a PNG. The game activity is built from the very intent MainActivity started, so it
 * receives whatever the lobby put in it.
 */
package com.dratetix.tiwtiw.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothClass;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.dratetix.tiwtiw.MainActivity;
import com.dratetix.tiwtiw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

/**
 * The start command: Robolectric is the phone, with two phones paired. MainActivity starts, a name
 * is typed, the button tapped, and each screen reached is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Peer peer = new Peer();
        // Enabled with two bonded phones, so the players list the game screen shows during setup
        // has entries to draw.
        shadowOf(peer.adapter).setEnabled(true);
        shadowOf(peer.adapter).setBondedDevices(Set.of(
                peer.device("00:11:22:33:44:01", "Phone of Samir", BluetoothClass.Device.PHONE_SMART),
                peer.device("00:11:22:33:44:02", "Phone of Lina", BluetoothClass.Device.PHONE_SMART)));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.name)).setText("Amine");
        save(main, null, "1-main.png");
        main.findViewById(R.id.play).performClick();
        Activity game = Robolectric.buildActivity(GameBluetoothController.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The latest dialog shown, expected to be the players list; save draws only the screen if
        // it is no longer showing.
        save(game, ShadowDialog.getLatestDialog(), "2-game-players.png");
    }

    /** Draws the screen, with the dialog showing over it, into a PNG. */
    static void save(Activity activity, Dialog dialog, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the class-level native graphics mode is
        // what makes draw below put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog: with a 1080-wide screen and a 900-wide dialog window the x
            // offset is (1080 - 900) / 2 = 90, and the float division keeps half pixels.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File("target/screens", name);
        // Creates target/screens under the working directory when missing, which FileOutputStream
        // needs.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
