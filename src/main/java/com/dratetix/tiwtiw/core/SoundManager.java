/*
 * Plays short sounds from one SoundPool, held by a lazily created instance. load must come before
 * play, since play ignores anything not loaded. release frees the pool, and a later load builds a
 * new one.
 */
package com.dratetix.tiwtiw.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.dratetix.tiwtiw.R;

public class SoundManager {
    public static int soundId = R.raw.card;
    private static SoundManager instance;
    private SoundPool soundPool;
    /**
     * Maps a resource id to the sound id the pool returned for it.
     */
    private final SparseIntArray loaded = new SparseIntArray();

    public static SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public void load(Context context, int resId) {
        if (soundPool == null) {
            // The pool is built on first load with at most 4 streams at once, marked as game
            // audio.
            soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME).build()).build();
        }
        loaded.put(resId, soundPool.load(context, resId, 1));
    }

    public void play(int resId) {
        // A key that was never loaded reads as 0 from SparseIntArray, so play does nothing for it.
        if (soundPool != null && loaded.get(resId) != 0) {
            // Full left and right volume, priority 1, no loop, normal rate.
            soundPool.play(loaded.get(resId), 1f, 1f, 1, 0, 1f);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            // Cleared because its ids belong to the released pool.
            loaded.clear();
        }
    }
}
