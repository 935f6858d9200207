/*
 * Wraps a PopupWindow that wraps its content and drops down under an anchor view. The Context
 * constructor gives a white TextView for showText; subclasses pass their own content. With auto
 * dismiss on, a text popup closes by itself after 3 seconds.
 */
package com.dratetix.tiwtiw.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopupWindowHelper {
    protected final PopupWindow popupWindow;
    protected View anchor;
    private boolean autoDismiss;

    public PopupWindowHelper(Context context) {
        this(new TextView(context));
        ((TextView) popupWindow.getContentView()).setBackgroundColor(0xFFFFFFFF);
    }

    protected PopupWindowHelper(View content) {
        // The popup wraps its content in both directions.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void attachTo(View anchor) {
        this.anchor = anchor;
    }

    public void setCloseOnOutsideTouch(boolean close) {
        popupWindow.setOutsideTouchable(close);
    }

    public void setFocusEnabled(boolean focus) {
        popupWindow.setFocusable(focus);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void show() {
        // attachTo must be called first, since the popup drops down under anchor.
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void showText(String text) {
        ((TextView) popupWindow.getContentView()).setText(text);
        show();
        if (autoDismiss) {
            // Posted on the anchor's thread and fires after 3000 ms, even if the popup has already
            // closed.
            anchor.postDelayed(popupWindow::dismiss, 3000);
        }
    }
}
