/*
 * Lazily created single instance for the process; the context argument is not used and the class
 * holds no fields.
 */
package com.dratetix.tiwtiw.core;

import android.content.Context;

public class GameSettings {
    private static GameSettings instance;

    public static GameSettings getInstance(Context context) {
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }
}
