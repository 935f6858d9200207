/*
 * Empty abstract base for animator listeners that override only the callbacks they need.
 */
package com.dratetix.tiwtiw.ui.view.listener;

import android.animation.AnimatorListenerAdapter;

public abstract class AnimatorEndAdapter extends AnimatorListenerAdapter {
}
