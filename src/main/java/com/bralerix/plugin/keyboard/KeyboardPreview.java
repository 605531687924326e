package com.bralerix.plugin.keyboard;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

/**
 * Animates a row of keys: each is pressed in turn, for KEY_DURATION ms, over and over.
 */
public class KeyboardPreview {

    private static final int KEY_DURATION = 400;

    private ViewGroup keys;

    private ValueAnimator pressAnimator;

    public KeyboardPreview(View root) {
        this.keys = (ViewGroup) root;
    }

    /**
     * Readies the keys: none pressed, and an animator that presses them one after another.
     */
    public void prepare() {
        // Drops any old animator and its pressed key first, so prepare can be called again.
        release();
        int count = keys.getChildCount();
        // The value reaches count only at the end of a cycle, and press(count) lets go of every
        // key. With 5 keys a cycle is 2000 ms, 400 ms a key.
        pressAnimator = ValueAnimator.ofInt(0, count);
        pressAnimator.setDuration((long) KEY_DURATION * count);
        pressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pressAnimator.setInterpolator(new LinearInterpolator());
        pressAnimator.addUpdateListener(animation -> press((int) animation.getAnimatedValue()));
    }

    /**
     * Does nothing once the preview is destroyed.
     */
    public void start() {
        if (keys == null) {
            return;
        }
        if (pressAnimator == null) {
            prepare();
        }
        // cancel in pause leaves the animator not started, so a resume starts again from the first
        // key.
        if (!pressAnimator.isStarted()) {
            pressAnimator.start();
        }
    }

    public void pause() {
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
    }

    public void showKeys() {
        keys.setVisibility(View.VISIBLE);
    }

    public void hideKeys() {
        keys.setVisibility(View.GONE);
    }

    /**
     * Stops the animation and lets go of every key.
     */
    public void release() {
        pause();
        press(-1);
    }

    public void destroy() {
        release();
        // With keys cleared, start and press do nothing from now on.
        pressAnimator = null;
        keys = null;
    }

    /**
     * Presses the key at index and lets go of the others; -1 presses none.
     */
    private void press(int index) {
        if (keys == null) {
            return;
        }
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setPressed(i == index);
        }
    }
}
