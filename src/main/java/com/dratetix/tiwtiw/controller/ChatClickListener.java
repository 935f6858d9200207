/*
 * Handles both chat clicks: the chat button opens the popup with this listener, and any other
 * click sends the typed text.
 */
package com.dratetix.tiwtiw.controller;

import android.view.View;

import com.dratetix.tiwtiw.R;

class ChatClickListener implements View.OnClickListener {
    final GameBluetoothController controller;

    ChatClickListener(GameBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_action) {
            controller.chatPopup.show(this);
            return;
        }
        // The text is taken before the popup closes; empty text sends and shows nothing, otherwise
        // it goes to the peer and appears beside the player's name.
        String text = controller.chatPopup.takeText();
        controller.chatPopup.dismiss();
        if (!text.isEmpty()) {
            controller.sendChat(text);
            controller.playerNamePopup.showText(text);
        }
    }
}
