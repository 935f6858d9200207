/*
 * Static shortcuts that fetch the MusicPlayer instance for the given context and forward pause,
 * play and resume to it, passing the same context along.
 */
package com.dratetix.tiwtiw.animation;

import android.content.Context;

import com.dratetix.tiwtiw.core.MusicPlayer;

public class MusicController {
    public static void pauseMusic(Context context) {
        MusicPlayer.getInstance(context).pause(context);
    }

    public static void playMusic(Context context, int resId) {
        MusicPlayer.getInstance(context).play(context, resId);
    }

    public static void resumeMusic(Context context) {
        MusicPlayer.getInstance(context).resume(context);
    }
}
