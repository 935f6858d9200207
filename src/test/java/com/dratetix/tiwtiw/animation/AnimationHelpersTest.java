/*
 * Robolectric tests for the animation helpers. They cover the delayed, repeating rotator, driven
 * by idling the main looper in fixed steps; the border colour, which needs a RoundedImageView; and
 * the preference helpers, read first with defaults and then after writes.
 */
package com.dratetix.tiwtiw.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimationHelpersTest {
    final Context context = RuntimeEnvironment.getApplication();

    void idle(long millis) {
        // Runs the main looper's queued work for that much simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void rotatorRepeatsUntilTurnedOff() {
        RepeatingRotator rotator = new RepeatingRotator(context, new ImageView(context));
        // A one-element array, so the anonymous listener can count starts.
        int[] starts = new int[1];
        rotator.animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                starts[0]++;
            }
        });
        rotator.setRepeating(true);
        rotator.setDelayMillis(1000);
        rotator.scheduleStart();
        // With a 1000 ms delay, nothing has started after 400 ms.
        idle(400);
        assertEquals(0, starts[0]);
        idle(2000);
        // By 2400 ms in total, repeating has started the set at least twice.
        assertTrue(starts[0] >= 2);
        rotator.setRepeating(false);
        // Idled once so that a run already going can finish; no new start may follow in the next
        // 3000 ms.
        idle(3000);
        int stopped = starts[0];
        idle(3000);
        assertEquals(stopped, starts[0]);
    }

    @Test
    public void bordersNeedARoundedImageView() {
        RoundedImageView rounded = new RoundedImageView(context);
        ImageBorders.applyBorderColor(rounded, 0xFFFF0000);
        assertEquals(0xFFFF0000, rounded.getBorderColor());
        // A plain ImageView makes the helper throw ClassCastException.
        assertThrows(ClassCastException.class, () -> ImageBorders.applyBorderColor(new ImageView(context), 0));
    }

    @Test
    public void preferencesReadBackWithDefaults() {
        // Defaults before any write: empty name, sound off, score 0.
        assertEquals("", PreferenceHelper.getUserName(context));
        assertFalse(PreferenceHelper.isSoundOn(context));
        assertEquals(0, PreferenceHelper.getInt(context, "SCORE"));
        PreferenceHelper.putString(context, "USER_NAME", "Lina");
        // Keys as the helpers store them: USER_NAME for the name, SON for sound, and SCORE for the
        // int.
        PreferenceHelper.putBoolean(context, "SON", true);
        PreferenceHelper.putInt(context, "SCORE", 7);
        assertEquals("Lina", PreferenceHelper.getUserName(context));
        assertTrue(PreferenceHelper.isSoundOn(context));
        assertEquals(7, PreferenceHelper.getInt(context, "SCORE"));
    }
}
