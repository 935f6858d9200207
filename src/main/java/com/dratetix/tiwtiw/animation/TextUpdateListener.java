/*
 * Update listener that writes the prefix followed by the current animated value into a text view
 * on each frame; with prefix "x" and value 42 it shows x42.
 */
package com.dratetix.tiwtiw.animation;

import android.animation.ValueAnimator;
import android.widget.TextView;

final class TextUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TextView textView;
    final String prefix;

    TextUpdateListener(TextView textView, String prefix) {
        this.textView = textView;
        this.prefix = prefix;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        textView.setText(prefix + animation.getAnimatedValue());
    }
}
