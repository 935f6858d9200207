package com.dratetix.tiwtiw.core;

import android.content.Context;

/**
 * The game's settings; the screen only asks for the instance.
 */
public class GameSettings {
    private static GameSettings instance;

    public static GameSettings getInstance(Context context) {
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }
}
