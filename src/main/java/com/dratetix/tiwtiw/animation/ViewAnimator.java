/*
 * Builds property animations that carry one view from the center of a start view to the center of
 * a target view, pulsing its scale and optionally flipping or fading it, plus a counter animator
 * and a translate-and-scale reset. Offsets come from on-screen positions, so the views must
 * already be laid out. flyToView and flipCardTo time themselves from cardDuration and animate
 * translation from 0; moveAndPulse and fadeInto use baseDuration and slide relative to the current
 * translation through slideToView. All but animateCounter start their animation before returning
 * it.
 */
package com.dratetix.tiwtiw.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetix.tiwtiw.R;

public class ViewAnimator {

    /**
     * Shared mutable durations in ms; a change affects every later call. baseDuration times
     * slides, fades and pulses; cardDuration times flyToView and flipCardTo.
     */
    public static int baseDuration = 300;
    public static int cardDuration = 300;

    /**
     * Moves the view by offsetY from its current translationY and scales it back to 1. It uses a
     * fixed 300 ms rather than baseDuration.
     */
    public static AnimatorSet translateAndScaleReset(View element, float offsetY) {
        // With a single value, ofFloat animates from the property's value at start; the end is
        // fixed now, so translationY 40 with offsetY -100 ends at -60.
        ObjectAnimator trans = ObjectAnimator.ofFloat(element, "translationY", element.getTranslationY()+offsetY);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(element, "scaleX", 1.f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(element, "scaleY", 1.f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(trans, scaleX, scaleY);
        set.setDuration(300L);
        set.start();
        return set;
    }

    public static AnimatorSet flyToView(View animatedView, View startView, View targetView) {
        int duration = ViewAnimator.cardDuration;
        // Each pulse half gets half the flight, so grow-then-shrink ends with the flight; a
        // cardDuration of 301 gives halves of 150, finishing 1 ms early.
        int pulseDuration = duration / 2;
        animatedView.setVisibility(View.VISIBLE);
        int[] targetLoc = new int[2];
        int[] startLoc = new int[2];
        startView.getLocationOnScreen(startLoc);
        targetView.getLocationOnScreen(targetLoc);
        // Turns the top-left offset into a center-to-center one: start at (100,200) sized 100x100
        // and target at (400,600) sized 60x80 give deltaX 300-50+30=280 and deltaY 400-50+40=390.
        int deltaX = targetLoc[0] - startLoc[0];
        int deltaY = targetLoc[1] - startLoc[1];
        deltaX = deltaX - startView.getWidth() / 2 + targetView.getWidth() / 2;
        deltaY = deltaY - startView.getHeight() / 2 + targetView.getHeight() / 2;

        // The explicit start of 0 drops any earlier translation, so the view lands on the target
        // only if its untranslated position matches startView's.
        ObjectAnimator flyX = ObjectAnimator.ofFloat(animatedView, "translationX", 0.f, deltaX);
        flyX.setDuration(duration);
        ObjectAnimator flyY = ObjectAnimator.ofFloat(animatedView, "translationY", 0.f, deltaY);
        flyY.setDuration(duration);

        AnimatorSet flySet = new AnimatorSet();
        flySet.playTogether(flyX, flyY);

        AnimatorSet pulseSet = pulseScale(animatedView, startView, targetView, pulseDuration);

        AnimatorSet parentSet = new AnimatorSet();
        parentSet.playTogether(flySet, pulseSet);

        parentSet.start();

        return parentSet;
    }

    /**
     * Like moveAndPulse, but also animates alpha from 1 to finalAlpha.
     */
    public static AnimatorSet fadeInto(View animatedView, View startView, View targetView, float finalAlpha) {
        int duration = ViewAnimator.baseDuration;
        int pulseDuration = duration / 2;
        animatedView.setVisibility(View.VISIBLE);
        AnimatorSet flySet = slideToView(animatedView, startView, targetView);
        AnimatorSet pulseSet = pulseScale(animatedView, startView, targetView, pulseDuration);

        // The fade starts at 1 explicitly, so an already faded view shows opaque on the first
        // frame; it lasts baseDuration, like the slide.
        ObjectAnimator fade = ObjectAnimator.ofFloat(animatedView, "alpha", 1.f, finalAlpha);
        fade.setDuration(duration);

        AnimatorSet parentSet = new AnimatorSet();
        parentSet.playTogether(flySet, pulseSet, fade);

        parentSet.start();
        return parentSet;
    }

    private static AnimatorSet pulseScale(View animatedView, View startView, View targetView, int pulseDuration) {
        // Scale that matches animatedView to the target's size: target 60 px wide and animatedView
        // 120 give 0.5, so the pulse grows to 0.7 and settles at 0.5.
        float pulseScaleX = (float)targetView.getWidth()/animatedView.getWidth();
        float pulseScaleY = (float)targetView.getHeight()/animatedView.getHeight();

        ObjectAnimator upscaleX = ObjectAnimator.ofFloat(animatedView, "scaleX", pulseScaleX + .2f);
        upscaleX.setDuration(pulseDuration);
        ObjectAnimator upscaleY = ObjectAnimator.ofFloat(animatedView, "scaleY", pulseScaleY + .2f);
        upscaleY.setDuration(pulseDuration);
        ObjectAnimator downscaleX = ObjectAnimator.ofFloat(animatedView, "scaleX", pulseScaleX);
        downscaleX.setDuration(pulseDuration);
        ObjectAnimator downscaleY = ObjectAnimator.ofFloat(animatedView, "scaleY", pulseScaleY);
        downscaleY.setDuration(pulseDuration);
        AnimatorSet upScaleSet = new AnimatorSet();
        upScaleSet.playTogether(upscaleY, upscaleX);
        AnimatorSet downScaleSet = new AnimatorSet();
        downScaleSet.playTogether(downscaleX, downscaleY);
        AnimatorSet pulseSet = new AnimatorSet();
        // Grow and shrink run back to back, each pulseDuration long, so the whole pulse takes
        // twice pulseDuration.
        pulseSet.playSequentially(upScaleSet, downScaleSet);
        return pulseSet;
    }

    public static AnimatorSet flipCardTo(ImageView animatedView, View startView, View targetView, final int backImageRes) {
        Context ctx = animatedView.getContext();
        int duration = ViewAnimator.cardDuration;
        int[] targetLoc = new int[2];
        int[] startLoc = new int[2];
        startView.getLocationOnScreen(startLoc);
        targetView.getLocationOnScreen(targetLoc);
        int deltaX = targetLoc[0] - startLoc[0];
        int deltaY = targetLoc[1] - startLoc[1];
        deltaX = deltaX - startView.getWidth() / 2 + targetView.getWidth() / 2;
        deltaY = deltaY - startView.getHeight() / 2 + targetView.getHeight() / 2;
        animatedView.setVisibility(View.VISIBLE);
        // The card starts on the s_back drawable; the listener on flip1 later switches it to
        // backImageRes.
        animatedView.setImageResource(R.drawable.s_back);

        // Each scale step gets a quarter of the duration, 75 ms at 300; flip1 and flip2 take their
        // lengths from their XML.
        int pulseDuration = duration/4;

        ObjectAnimator flyX = ObjectAnimator.ofFloat(animatedView, "translationX", 0.f, deltaX);
        flyX.setDuration(duration);
        ObjectAnimator flyY = ObjectAnimator.ofFloat(animatedView, "translationY", 0.f, deltaY);
        flyY.setDuration(duration);

        Animator flip1 = AnimatorInflater.loadAnimator(ctx, R.animator.mi_card_flip_left_in);
        flip1.setTarget(animatedView);
        Animator flip2 = AnimatorInflater.loadAnimator(ctx, R.animator.mi_2_card_flip_left_in);
        flip2.setTarget(animatedView);

        // Unlike pulseScale, the end scale here is target size over startView size, so 60 over 100
        // gives 0.6, and the grow step goes to a fixed 1.2.
        float pulseScaleX = (float)targetView.getWidth()/startView.getWidth();
        float pulseScaleY = (float)targetView.getHeight()/startView.getHeight();

        ObjectAnimator upscaleX = ObjectAnimator.ofFloat(animatedView, "scaleX", 1.2f);
        upscaleX.setDuration(pulseDuration);
        ObjectAnimator upscaleY = ObjectAnimator.ofFloat(animatedView, "scaleY", 1.2f);
        upscaleY.setDuration(pulseDuration);
        ObjectAnimator downscaleX = ObjectAnimator.ofFloat(animatedView, "scaleX", pulseScaleX);
        downscaleX.setDuration(pulseDuration);
        ObjectAnimator downscaleY = ObjectAnimator.ofFloat(animatedView, "scaleY", pulseScaleY);
        downscaleY.setDuration(pulseDuration);

        AnimatorSet flySet = new AnimatorSet();
        flySet.playTogether(flyX, flyY);
        AnimatorSet upScaleSet = new AnimatorSet();
        upScaleSet.playTogether(upscaleY, upscaleX);
        AnimatorSet downScaleSet = new AnimatorSet();
        downScaleSet.playTogether(downscaleX, downscaleY);
        AnimatorSet flipSet = new AnimatorSet();
        flipSet.playSequentially(upScaleSet, flip1, flip2, downScaleSet);

        AnimatorSet parentSet = new AnimatorSet();
        parentSet.playTogether(flySet, flipSet);
        // The listener added just after start is still in place before flip1 ends, because flip1
        // only runs once upScaleSet has finished.
        parentSet.start();
        // Swap in the final image once the first half of the flip is done
        flip1.addListener(new ImageRestoreListener(animatedView, backImageRes));
        return parentSet;
    }

    /**
     * Returns the animator unstarted, so the caller must start it; it counts from from to to over
     * 1000 ms, and alpha is reset to 1 first so a faded label shows again.
     */
    public static ValueAnimator animateCounter(TextView textView, int from, int to, String prefix, boolean append) {
        textView.setAlpha(1.f);
        ValueAnimator animator = ValueAnimator.ofObject(new IntEvaluator(), from, to);
        animator.setDuration(1000);
        animator.addUpdateListener(new TextUpdateListener(textView, prefix));
        return animator;
    }

    /**
     * Slides animatedView onto targetView and pulses it to the target's size.
     */
    public static AnimatorSet moveAndPulse(View animatedView, View startView, View targetView) {
        int duration = ViewAnimator.baseDuration;
        int pulseDuration = duration/2;
        animatedView.setVisibility(View.VISIBLE);

        AnimatorSet flySet = slideToView(animatedView, startView, targetView);
        AnimatorSet pulseSet = pulseScale(animatedView, startView, targetView, pulseDuration);

        AnimatorSet parentSet = new AnimatorSet();
        parentSet.playTogether(flySet, pulseSet);

        parentSet.start();

        return parentSet;
    }

    /**
     * Same center-to-center offset as flyToView, but added to the current translation so moves
     * chain: translationX 50 with deltaX 280 slides to 330.
     */
    private static AnimatorSet slideToView(View animatedView, View startView, View targetView) {
        int[] targetLoc = new int[2];
        int[] startLoc = new int[2];
        startView.getLocationOnScreen(startLoc);
        targetView.getLocationOnScreen(targetLoc);
        int deltaX = targetLoc[0] - startLoc[0];
        int deltaY = targetLoc[1] - startLoc[1];
        deltaX = deltaX - startView.getWidth() /2 + targetView.getWidth() /2;
        deltaY = deltaY - startView.getHeight() /2 + targetView.getHeight() /2;

        ObjectAnimator slideX = ObjectAnimator.ofFloat(animatedView, "translationX", deltaX + animatedView.getTranslationX());
        slideX.setDuration(baseDuration);
        ObjectAnimator slideY = ObjectAnimator.ofFloat(animatedView, "translationY", deltaY + animatedView.getTranslationY());
        slideY.setDuration(baseDuration);

        AnimatorSet flySet = new AnimatorSet();
        // The interpolator set on the AnimatorSet applies to both slides, so the move speeds up
        // toward the target, while the separately built pulse keeps its own timing.
        flySet.setInterpolator(new AccelerateInterpolator());
        flySet.playTogether(slideX, slideY);
        return flySet;
    }


}
