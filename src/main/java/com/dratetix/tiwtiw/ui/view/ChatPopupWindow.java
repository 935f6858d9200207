/*
 * Popup with a text field and a send button in a white horizontal layout. show sets the send
 * handler, and takeText reads the typed line and then empties the field.
 */
package com.dratetix.tiwtiw.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dratetix.tiwtiw.R;

public class ChatPopupWindow extends PopupWindowHelper {
    final EditText editText;
    final Button sendButton;

    public ChatPopupWindow(Context context) {
        super(new LinearLayout(context));
        // The content view is the LinearLayout passed to the base constructor.
        LinearLayout layout = (LinearLayout) popupWindow.getContentView();
        layout.setBackgroundColor(0xFFFFFFFF);
        editText = new EditText(context);
        editText.setMinEms(8);
        sendButton = new Button(context);
        sendButton.setText(R.string.send);
        layout.addView(editText);
        layout.addView(sendButton);
    }

    public void show(View.OnClickListener onSend) {
        // The click handler is replaced on every show, so only the latest one runs.
        sendButton.setOnClickListener(onSend);
        show();
    }

    /**
     * Returns the typed line and clears it.
     */
    public String takeText() {
        String text = editText.getText().toString();
        editText.setText("");
        return text;
    }
}
