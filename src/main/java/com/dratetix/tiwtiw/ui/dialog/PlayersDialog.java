/*
 * Plain dialog built on the given context, with nothing added.
 */
package com.dratetix.tiwtiw.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class PlayersDialog extends Dialog {
    public PlayersDialog(Context context) {
        super(context);
    }
}
