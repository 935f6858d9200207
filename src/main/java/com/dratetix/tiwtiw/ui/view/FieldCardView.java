/*
 * Field slot with a state, a padding of 4, and a foreground hint drawable.
 */
package com.dratetix.tiwtiw.ui.view;

import android.content.Context;

public class FieldCardView extends CardView {
    public FieldCardState state = FieldCardState.Empty;

    public FieldCardView(Context context) {
        super(context);
        setPadding(4, 4, 4, 4);
    }

    public void setImageHint(int resId) {
        // resId 0 clears the hint; any other id is loaded from the context.
        setForeground(resId == 0 ? null : getContext().getDrawable(resId));
    }

    /**
     * Back to Filled (Empty without a card), without hint or highlight.
     */
    public void resetState() {
        state = getCard() == null ? FieldCardState.Empty : FieldCardState.Filled;
        setBackgroundColor(0);
        setImageHint(0);
    }
}
