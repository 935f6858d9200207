/*
 * ImageView for the deck, built from layout attributes only.
 */
package com.dratetix.tiwtiw.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DeckView extends ImageView {
    public DeckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
