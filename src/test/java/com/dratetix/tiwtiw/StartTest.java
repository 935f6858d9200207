package com.dratetix.tiwtiw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;

import com.dratetix.tiwtiw.animation.PreferenceHelper;
import com.dratetix.tiwtiw.controller.GameBluetoothController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void nameIsSavedAndGameScreenOpens() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.name)).setText("Amine");
        main.findViewById(R.id.play).performClick();
        assertEquals("Amine", PreferenceHelper.getUserName(main));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GameBluetoothController.class.getName(), next.getComponent().getClassName());
        GameBluetoothController game = Robolectric.buildActivity(GameBluetoothController.class, next).setup().get();
        assertTrue(game.getPlayersList().isEmpty());
    }
}
