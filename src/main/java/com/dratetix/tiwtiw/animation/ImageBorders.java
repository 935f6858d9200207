/*
 * Sets an image's border color; the view must be a RoundedImageView or the cast throws
 * ClassCastException.
 */
package com.dratetix.tiwtiw.animation;

import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;

public class ImageBorders {
    public static void applyBorderColor(ImageView imageView, int color) {
        ((RoundedImageView) imageView).setBorderColor(color);
    }
}
