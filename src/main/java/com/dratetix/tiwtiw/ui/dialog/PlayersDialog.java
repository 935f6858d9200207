package com.dratetix.tiwtiw.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The list of players to connect to.
 */
public class PlayersDialog extends Dialog {
    public PlayersDialog(Context context) {
        super(context);
    }
}
