/*
 * End-of-match dialog with a message, a replay button and a quit button, both of which report to
 * the controller that also owns the window. The result sets the message colour, and the dialog can
 * be shown after a delay or locked so that it cannot be cancelled.
 */
package com.dratetix.tiwtiw.ui.dialog;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dratetix.tiwtiw.R;
import com.dratetix.tiwtiw.controller.BaseGameController;
import com.dratetix.tiwtiw.domain.model.MatchState;

public class ResultDialog extends Dialog implements View.OnClickListener {
    private final BaseGameController controller;

    public ResultDialog(BaseGameController controller, int layout) {
        super(controller);
        this.controller = controller;
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        getReplayButton().setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);
    }

    public Button getReplayButton() {
        return findViewById(R.id.replay);
    }

    public void setMessage(String text) {
        ((TextView) findViewById(R.id.message)).setText(text);
    }

    public void setMessage(int resId) {
        ((TextView) findViewById(R.id.message)).setText(resId);
    }

    public void setResult(MatchState result) {
        ((TextView) findViewById(R.id.message)).setTextColor(result == MatchState.Lose ? 0xFFC62828 : 0xFF5D4037);
    }

    public void showDelayed(long delay) {
        // The Handler uses the calling thread's Looper, so this must be called on a thread that
        // has one, such as the UI thread.
        new Handler().postDelayed(this::show, delay);
    }

    public void setLocked(boolean locked) {
        // When locked, back and outside taps cannot close the dialog.
        setCancelable(!locked);
    }

    @Override
    public void onClick(View v) {
        // The replay button is matched by identity; every other click goes to the else branch.
        if (v == getReplayButton()) {
            controller.onReplayAccepted();
        } else {
            controller.onReplayRequest();
        }
    }
}
