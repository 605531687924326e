/*
 * A RelativeLayout for a wallpaper install screen. It decodes a wallpaper drawable, saves it as a
 * JPEG and loads it with Glide into the screenshot view, then blurs a copy on a worker thread into
 * the background view. After the first layout pass it centres the preview vertically and starts a
 * looping finger hint. Each loop of the hint has FingerMoveListener show a ripple on the install
 * button under the finger. The attached flag stops late load or blur results from touching views
 * once the view has left the window.
 */
package com.bralerix.plugin.view;

import app.common.util.image.BitmapUtils;
import core.kit.tools.misc.ImageBlur;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ikeyboard.theme.dripping.red.rose.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WallpaperInstallView extends RelativeLayout {

    private ImageView backgroundBlurView;
    private RelativeLayout previewLayout;

    private TextView descriptionView;
    private ImageView screenshotView;

    private RippleTextView installButton;

    private ImageView fingerView;
    /**
     * Created on the first showFingerHint and kept after that; detaching cancels it but keeps the
     * instance, so a later restart reuses it.
     */
    private ValueAnimator fingerAnimator;
    private FingerMoveListener fingerListener;
    /**
     * Makes layoutViews run on the first onLayout only; later layout passes keep the margin and
     * finger placement it set.
     */
    private boolean laidOut;

    /**
     * Read by the Glide and blur callbacks, which can finish after the view is detached.
     */
    private boolean attached;

    public WallpaperInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the view up and left by the same distance from its laid-out spot, then jumps back to
     * zero every duration ms without end; each restart fires onAnimationRepeat on the listeners.
     */
    private ValueAnimator createFingerAnimator(View view, int distance, int duration) {
        PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, -distance);
        PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -distance);
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, propertyX, propertyY);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        return animator;
    }

    /**
     * getIdentifier gives 0 when the package has no drawable named "wallpaper"; both that case and
     * any exception fall back to the bundled keyboard_background.
     */
    private int findWallpaperResource(final Resources res, final String pkg) {
        try {
            final int id = res.getIdentifier("wallpaper", "drawable", pkg);
            if (id != 0) {
                return id;
            }
        } catch (final Exception e) {
        }

        return R.drawable.keyboard_background;
    }

    /**
     * Needs fingerAnimator to be non-null; showFingerHint calls it only after creating the
     * animator.
     */
    private void attachFingerListener(RippleTextView rippleView) {
        if (fingerListener != null) {
            fingerListener.setRippleView(rippleView);
        } else {
            fingerListener = new FingerMoveListener(rippleView, fingerView);
        }
        // Reusing the one listener keeps a single FingerMoveListener per view; setRippleView stops
        // the ripple on the previous button first. Removing it before adding keeps it registered
        // once.
        fingerAnimator.removeListener(fingerListener);
        fingerAnimator.addListener(fingerListener);
    }

    /**
     * Needs measured sizes, because the margins use getWidth and the button's layout params; it
     * runs from layoutViews and restartFingerAnimation.
     */
    private void showFingerHint() {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fingerView.getLayoutParams();
        RippleTextView rippleView = installButton;
        lp.addRule(RelativeLayout.BELOW, R.id.description);
        final MarginLayoutParams rippleLayoutParams = (MarginLayoutParams) rippleView.getLayoutParams();
        // Place the finger at three quarters of the width, level with the middle of the install button
        lp.setMargins(getWidth() * 3 / 4, rippleLayoutParams.topMargin + rippleLayoutParams.height / 2, 0, 0);
        fingerView.setLayoutParams(lp);
        fingerView.setVisibility(VISIBLE);
        if (fingerAnimator == null) {
            // Eight pixels per 1080 of screen height, multiplied before dividing so the result
            // isn't truncated to 0: a 1920-pixel-high screen gives 15360 / 1080 = 14.
            int distance = 8 * getResources().getDisplayMetrics().heightPixels / 1080;
            fingerAnimator = createFingerAnimator(fingerView, distance, 1000);
            attachFingerListener(rippleView);
            fingerAnimator.start();
        } else {
            // The animator already exists, so only the listener is rebound here; restarting it is
            // left to restartFingerAnimation.
            attachFingerListener(rippleView);
        }
    }

    /**
     * Splits the space below the install button's bottom edge in half and uses it as the preview's
     * top margin. For example, height 1600 and bottom 1200 give 200. With bottom 1800 the margin
     * would be -100, so the view scrolls 200 instead and the margin becomes 0.
     */
    private void updatePreviewMargin() {
        MarginLayoutParams layoutParams = (MarginLayoutParams) previewLayout.getLayoutParams();
        int margin = (getHeight() - installButton.getBottom()) / 2;
        if (margin < 0) {
            // Content does not fit: scroll so the install button is visible
            ScrollView scrollView = findViewById(R.id.scrollView);
            scrollView.scrollTo(0, installButton.getBottom() - getHeight());
            margin = 0;
        }
        layoutParams.topMargin = margin;
        previewLayout.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing before the first showFingerHint has created the animator.
     */
    public void cancelFingerAnimation() {
        if (fingerAnimator != null) {
            fingerAnimator.cancel();
        }
    }

    /**
     * Both steps read measured sizes, which is why onLayout calls this after its super call.
     */
    public void layoutViews() {
        updatePreviewMargin();
        showFingerHint();
    }

    public void pauseAnimation() {
        cancelFingerAnimation();
    }

    /**
     * Repositions the finger as well as restarting, unlike pauseAnimation, which only cancels.
     */
    public void resumeAnimation() {
        restartFingerAnimation();
    }

    /**
     * Runs from onFinishInflate, before the view is attached, so a load that finishes before
     * attach skips the blur. A null file from saveWallpaperToFile is handed to Glide as is.
     */
    public void loadWallpaperBackground() {
        final Context context = getContext();
        final File path = saveWallpaperToFile(context);
        Glide.with(context).load(path).asBitmap().listener(new RequestListener<File, Bitmap>() {

            @Override
            public boolean onResourceReady(final Bitmap resource, File model, final Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (attached) {
                    blurAndShowBackground(resource);
                }
                // Returning false lets Glide still put the bitmap into screenshotView; this
                // listener only adds the blur.
                return false;
            }

            @Override
            public boolean onException(Exception e, File model, final Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        }).into(screenshotView);
    }

    /**
     * Blurs with radius 25 on a one-shot single-thread executor, and shutdown after submitting
     * lets that thread end once the task is done. attached is checked on the worker and again on
     * the UI thread, since detach can happen while blurring or before the posted runnable runs. A
     * failed blur leaves the background unchanged.
     */
    private void blurAndShowBackground(final Bitmap resource) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    final Bitmap bitmap = ImageBlur.blur(resource, 25);
                    if (attached) {
                        post(new Runnable() {

                            @Override
                            public void run() {
                                if (attached) {
                                    backgroundBlurView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Overwrites wallpaper.jpg in the app's external files directory on each call. Returns null
     * when that directory is unavailable, the save fails or any step throws.
     */
    private File saveWallpaperToFile(Context context) {
        try {
            final File dirPath = context.getExternalFilesDir(null);
            if (dirPath == null) {
                return null;
            }
            final Resources res = context.getResources();
            // 获取墙纸资源图片
            final String pkg = context.getPackageName();
            final Bitmap bitmap = BitmapFactory.decodeResource(res, findWallpaperResource(res, pkg));
            final File output = new File(dirPath, "wallpaper.jpg");
            if (BitmapUtils.saveToFile(bitmap, output)) {
                return output;
            } else {
                return null;
            }
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Cancelling before start makes the loop begin again from zero. After a detach the listener
     * was dropped, so showFingerHint builds a new one on fingerView.
     */
    public void restartFingerAnimation() {
        showFingerHint();
        if (fingerAnimator != null) {
            fingerAnimator.cancel();
            fingerAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Unhooks the listener from the views and the animator, then cancels the animator; the fields
     * still point at the views, so a later restart can rebuild the hint.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (fingerListener != null) {
            fingerListener.setFinger(null);
            fingerListener.setRippleView(null);
            if (fingerAnimator != null) {
                fingerAnimator.removeListener(fingerListener);
            }
            fingerListener = null;
        }
        if (fingerView != null) {
            fingerView.clearAnimation();
        }
        if (fingerAnimator != null) {
            fingerAnimator.cancel();
        }
    }

    /**
     * Child views are looked up by id once, here; the setters below do nothing for a child that
     * isn't found.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backgroundBlurView = findViewById(R.id.iv_bg_blur);
        descriptionView = findViewById(R.id.description);
        screenshotView = findViewById(R.id.keyboard_screenshot);
        installButton = findViewById(R.id.install);
        previewLayout = findViewById(R.id.rlPreview);
        fingerView = findViewById(R.id.finger);
        loadWallpaperBackground();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only on the first pass; later size changes don't redo the margin or the finger
        // position.
        if (!laidOut) {
            layoutViews();
            laidOut = true;
        }
    }

    /**
     * Null or empty text is ignored, so the previous description and visibility stay as they were.
     */
    public void setInstallDescription(CharSequence description) {
        if (descriptionView == null || TextUtils.isEmpty(description)) {
            return;
        }
        descriptionView.setText(description);
        descriptionView.setVisibility(VISIBLE);
    }

    /**
     * A null listener is ignored, so this can't clear a listener already set.
     */
    public void setOnInstallListener(OnClickListener installListener) {
        if (installListener == null) {
            return;
        }
        if (installButton != null) {
            installButton.setOnClickListener(installListener);
        }
    }

    /**
     * Taps anywhere on the preview go to the same kind of install handler; null is ignored, as
     * with the button.
     */
    public void setOnPreviewInstallListener(OnClickListener installListener) {
        if (installListener == null) {
            return;
        }
        if (previewLayout != null) {
            previewLayout.setOnClickListener(installListener);
        }
    }

    /**
     * Ties the finger animation to the button's ripple: on each animation repeat it shows a ripple
     * at the finger's position.
     */
    public static class FingerMoveListener extends AnimatorListenerAdapter {

        RippleTextView rippleView;
        ImageView finger;

        public FingerMoveListener(RippleTextView rippleView, ImageView finger) {
            this.rippleView = rippleView;
            this.finger = finger;
        }

        public void setFinger(ImageView finger) {
            this.finger = finger;
        }

        /**
         * Clears the ripple on the old button before swapping; passing null on detach clears it
         * without setting a new one.
         */
        public void setRippleView(RippleTextView rippleView) {
            if (this.rippleView != null) {
                this.rippleView.clearRipple();
            }
            this.rippleView = rippleView;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // The offset of the finger's top-left corner from the button's, from the layout
            // positions (getLeft excludes translation). For example, finger left 810 and button
            // left 60 give x 750.
            rippleView.showRipple(finger.getLeft() - rippleView.getLeft(), finger.getTop() - rippleView.getTop());
        }
    }

}
