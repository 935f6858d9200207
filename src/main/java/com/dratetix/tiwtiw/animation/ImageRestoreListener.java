/*
 * Animator end listener that swaps an ImageView's drawable to a stored resource once the animation
 * finishes; flipCardTo attaches it to the first flip half so the card face changes mid-flip.
 */
package com.dratetix.tiwtiw.animation;

import android.animation.Animator;
import android.widget.ImageView;

import com.dratetix.tiwtiw.ui.view.listener.AnimatorEndAdapter;

final class ImageRestoreListener extends AnimatorEndAdapter {
    final ImageView imageView;
    final int restoreResId;

    ImageRestoreListener(ImageView imageView, int restoreResId) {
        this.imageView = imageView;
        this.restoreResId = restoreResId;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        imageView.setImageResource(restoreResId);
    }
}
