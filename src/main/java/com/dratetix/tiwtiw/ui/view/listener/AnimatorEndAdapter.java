package com.dratetix.tiwtiw.ui.view.listener;

import android.animation.AnimatorListenerAdapter;

/**
 * Base of the listeners that only react to the end of an animation.
 */
public abstract class AnimatorEndAdapter extends AnimatorListenerAdapter {
}
