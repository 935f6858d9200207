/*
 * One music track at a time through a single MediaPlayer, held by a lazily created instance.
 * Starting a track releases the one before it, while pause and resume act only on the current
 * track. Short effects go to SoundManager instead.
 */
package com.dratetix.tiwtiw.core;

import android.content.Context;
import android.media.MediaPlayer;

import com.dratetix.tiwtiw.R;

import java.util.Map;

public class MusicPlayer {
    public static int cardSound = R.raw.card;
    /**
     * Each win and lose resource id maps to itself; Map.of gives an immutable map.
     */
    public static final Map<Integer, Integer> soundIds = Map.of(R.raw.win, R.raw.win, R.raw.lose, R.raw.lose);
    private static MusicPlayer instance;
    private MediaPlayer mediaPlayer;

    public static MusicPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public void play(Context context, int resId) {
        // The previous player is released first, so only one track is ever held.
        stop();
        mediaPlayer = MediaPlayer.create(context, resId);
        mediaPlayer.start();
    }

    public void pause(Context context) {
        // Does nothing when no track exists or it is already paused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume(Context context) {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            // Set to null after release, so pause and resume then do nothing and stop can be
            // called again.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void playSound(Context context, int id) {
        // Plays only if SoundManager has already loaded that resource.
        SoundManager.getInstance(context).play(id);
    }
}
