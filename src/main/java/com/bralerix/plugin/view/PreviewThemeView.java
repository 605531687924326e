/*
 * Shows a keyboard theme preview with an install button, a wallpaper button, a blurred screenshot
 * background and an animated finger hint that points at one of the buttons. onFinishInflate binds
 * the children. The first layout calls startPreview, which sizes the preview margin, places the
 * finger and starts the keyboard preview. showFinger picks its button from the description's
 * visibility, the source string and the apply_kb and apply_wallpaper preferences; the finger
 * animator then loops forever, and FingerAnimationListener ripples the target button on each
 * repeat. Detach tears down the listener, the animator and the keyboard preview.
 */
package com.bralerix.plugin.view;

import core.base.stats.Analytics;
import core.kit.tools.misc.ImageBlur;
import shared.store.prefs.local.PrefUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ikeyboard.theme.dripping.red.rose.R;
import com.bralerix.plugin.activity.WallpaperActivity;
import com.bralerix.plugin.keyboard.KeyboardPreview;
import com.bralerix.plugin.manager.App;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreviewThemeView extends RelativeLayout {

    private ImageView backgroundBlurView;

    private TextView description;

    private ImageView keyboardScreenshot;

    private RippleTextView installButton;

    private ImageView iconView;

    private ImageView fingerView;

    /**
     * Created on the first showFinger call and reused after that; it is started only there and in
     * restartFinger.
     */
    private ValueAnimator fingerAnimator;

    private TextView ctaButton;

    private View installContainer;

    /**
     * True between attach and detach; blur results and wallpaper clicks check it.
     */
    private boolean attached;

    private RelativeLayout previewLayout;

    /**
     * Set after the first layout so startPreview runs only once from onLayout.
     */
    private boolean laidOut;

    /**
     * The single listener on fingerAnimator; it is null after detach, so the next showFinger
     * builds a new one.
     */
    private FingerAnimationListener fingerListener;

    private RippleTextView wallpaperButton;

    private String source;

    private KeyboardPreview keyboardPreview;

    public PreviewThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The finger listener is reused when one exists; only its target is swapped, which clears the
     * old target's ripple. It is removed before it is added, so the animator holds it once.
     */
    private void attachFingerListener(RippleTextView targetView) {
        if (fingerListener != null) {
            fingerListener.setTarget(targetView);
        } else {
            fingerListener = new FingerAnimationListener(targetView, fingerView);
        }
        fingerAnimator.removeListener(fingerListener);
        fingerAnimator.addListener(fingerListener);
    }

    private void blurBackground(final Bitmap image) {
        // Creates a new single-thread executor per call and shuts it down right after queuing, so
        // its thread ends once the blur is done. Blur errors are swallowed.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = ImageBlur.blur(image, 25);
                    // Checked here and again on the UI thread, since the view may detach while the
                    // post is queued.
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
                } catch (Exception e1) {
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Moves the view from its place up and to the left by distance pixels on both axes over
     * duration ms, restarting from the start on each repeat. showFinger passes heightPixels * 8 /
     * 1080 and 1000 ms; for example, 1920 * 8 / 1080 gives 14 after integer division.
     */
    private ValueAnimator createFingerAnimator(View view, int distance, int duration) {
        float start = 0F;
        float end = -distance;
        PropertyValuesHolder animX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, start, end);
        PropertyValuesHolder animY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, start, end);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, animX, animY);
        animator.setDuration(duration);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        return animator;
    }

    /**
     * Works like the install view's handler, but after the launch attempt it also re-runs
     * showFinger, which can move the hint to the other button.
     */
    private void onWallpaperClick(View view) {
        Analytics.sendEvent(App.getAppContext(), "set_wallpaper_button", "set_click");

        if (attached && isShown()) {
            try {
                Intent intent = new Intent();
                intent.setClass(getContext(), WallpaperActivity.class);
                intent.putExtra("source", source);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().getApplicationContext().startActivity(intent);
            } catch (Exception ignored) {
            }
            showFinger();
        }
    }

    /**
     * The finger targets the install button in every case but one. It targets the wallpaper
     * button, placed below the install container, only when the description is hidden, the source
     * is not splash, apply_kb reads true and apply_wallpaper reads false.
     */
    private void showFinger() {
        // choose the button the finger hint points at and place the finger below the matching view
        RippleTextView targetView = installButton;
        RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) targetView.getLayoutParams();
        RelativeLayout.LayoutParams fingerParams = (LayoutParams) fingerView.getLayoutParams();
        // With a visible description, the finger sits below it and still targets the install
        // button.
        if (description.getVisibility() == VISIBLE) {
            fingerParams.addRule(BELOW, R.id.description);
        } else {
            if ("splash".equals(source)) {
                targetView = installButton;
                fingerParams.addRule(BELOW, R.id.ic_icon);
                layoutParams = (RelativeLayout.MarginLayoutParams) installButton.getLayoutParams();
            } else if (!PrefUtils.getBoolean(App.getAppContext(), "apply_kb")) {
                targetView = installButton;
                fingerParams.addRule(BELOW, R.id.ic_icon);
                layoutParams = (RelativeLayout.MarginLayoutParams) installButton.getLayoutParams();
            } else if (!PrefUtils.getBoolean(App.getAppContext(), "apply_wallpaper")) {
                targetView = wallpaperButton;
                layoutParams = (MarginLayoutParams) targetView.getLayoutParams();
                fingerParams.addRule(BELOW, R.id.install_container);
            } else {
                // When both flags read true, apply_wallpaper is reset to false, so the next call,
                // with apply_kb still true, targets the wallpaper button.
                PrefUtils.putBoolean(App.getAppContext(), "apply_wallpaper", false);
                targetView = installButton;
                fingerParams.addRule(BELOW, R.id.ic_icon);
                layoutParams = (RelativeLayout.MarginLayoutParams) installButton.getLayoutParams();
            }
        }

        // addRule(BELOW) replaces any anchor set by an earlier call. The finger goes three
        // quarters across the view and down by half the target's layout height plus its top
        // margin. Example: a width of 1080, a height of 120 and a margin of 40 give margins of 810
        // and 100.
        fingerParams.setMargins(getWidth() * 3 / 4, layoutParams.height / 2 + layoutParams.topMargin, 0, 0);
        fingerView.setLayoutParams(fingerParams);
        fingerView.setVisibility(View.VISIBLE);
        // The animator is created and started only once; later calls just retarget the listener,
        // so a cancelled animator stays stopped until restartFinger runs.
        if (fingerAnimator == null) {
            fingerAnimator = createFingerAnimator(fingerView,
                    getResources().getDisplayMetrics().heightPixels * 8 / 1080, 1000);
            attachFingerListener(targetView);
            fingerAnimator.start();
        } else {
            attachFingerListener(targetView);
        }
    }

    /**
     * Uses the same centring as the install view: half of getHeight minus the container bottom,
     * clamped to 0 with a compensating scroll when negative.
     */
    private void adjustPreviewMargin() {
        RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) previewLayout.getLayoutParams();
        int leftHeight = getHeight() - installContainer.getBottom();
        int topMargin = leftHeight / 2;
        if (topMargin < 0) {
            ScrollView scrollView = findViewById(R.id.scrollView);
            scrollView.scrollTo(0, installContainer.getBottom() - getHeight());
            topMargin = 0;
        }
        layoutParams.topMargin = topMargin;
        previewLayout.setLayoutParams(layoutParams);
    }

    /**
     * Also cancels the finger loop, which only restartFinger starts again.
     */
    public void pausePreview() {
        if (fingerAnimator != null) {
            fingerAnimator.cancel();
        }
        if (keyboardPreview != null) {
            keyboardPreview.pause();
        }
    }

    /**
     * A ViewStub inflates only once, so the null check prevents a second inflate; call this before
     * the first layout for the keyboard to start.
     */
    public void ensureKeyboardPreview() {
        if (keyboardPreview == null) {
            ViewStub keyboardHostStub = findViewById(R.id.theme_preview);
            keyboardPreview = new KeyboardPreview(keyboardHostStub.inflate());
        }
    }

    /**
     * Runs prepare, margin, finger placement and start in that order; showFinger relies on the
     * measured width and the buttons' layout params.
     */
    public void startPreview() {
        if (keyboardPreview != null) {
            keyboardPreview.prepare();
        }
        adjustPreviewMargin();
        showFinger();
        if (keyboardPreview != null) {
            keyboardPreview.start();
        }
    }

    public void showPreviewKeys() {
        if (keyboardPreview != null) {
            keyboardPreview.showKeys();
        }
    }

    public void hidePreviewKeys() {
        if (keyboardPreview != null) {
            keyboardPreview.hideKeys();
        }
    }

    /**
     * showFinger runs first so the animator exists; cancel then start replays it from the
     * beginning even if it was already running. The keyboard preview is started without prepare.
     */
    public void restartFinger() {
        showFinger();
        if (fingerAnimator != null) {
            fingerAnimator.cancel();
            fingerAnimator.start();
        }
        if (keyboardPreview != null) {
            keyboardPreview.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;

        // Both references are cleared so the listener no longer touches views after detach.
        // setTarget(null) also clears the old ripple. The dropped listener leaves the animator.
        if (fingerListener != null) {
            fingerListener.setFinger(null);
            fingerListener.setTarget(null);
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

        // The keyboard preview is paused and destroyed, but the reference is kept, so
        // ensureKeyboardPreview will not inflate the stub again.
        if (keyboardPreview != null) {
            keyboardPreview.pause();
            keyboardPreview.destroy();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.backgroundBlurView = findViewById(R.id.iv_bg_blur);
        this.description = findViewById(R.id.description);
        this.keyboardScreenshot = findViewById(R.id.keyboard_screenshot);
        this.installButton = findViewById(R.id.install);
        this.installContainer = findViewById(R.id.install_container);
        this.previewLayout = findViewById(R.id.rlPreview);
        this.iconView = findViewById(R.id.ic_icon);
        this.ctaButton = findViewById(R.id.ctaBtn);
        this.fingerView = findViewById(R.id.finger);

        // The empty click listener makes the block view consume taps so they don't reach the views
        // behind it.
        findViewById(R.id.blockView).setOnClickListener(v -> {
            // ignore
        });
        wallpaperButton = findViewById(R.id.setAsWallpaperTV);
        wallpaperButton.setOnClickListener(this::onWallpaperClick);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Waits for the first layout so margins and finger placement use real sizes; later layouts
        // change neither.
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut) {
            startPreview();
            laidOut = true;
        }
    }

    public void setCta(int resId) {
        if (ctaButton != null) {
            ctaButton.setText(resId);
        }
    }

    /**
     * Null or empty text changes nothing. Once the description is shown, showFinger anchors the
     * finger below it.
     */
    public void setInstallDescription(CharSequence install_description) {
        if (description != null && !TextUtils.isEmpty(install_description)) {
            description.setText(install_description);
            description.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both callbacks return false, so Glide still fills the screenshot view. On success, the
     * bitmap is also blurred for the background while the view is attached.
     */
    public void setKeyboardScreenshotImageUrl(String url) {
        Glide.with(getContext())
                .load(url)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target,
                                               boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        if (attached) {
                            blurBackground(resource);
                        }
                        return false;
                    }
                })
                .into(keyboardScreenshot);
    }

    /**
     * Same as the URL variant, but loads the screenshot from a drawable resource.
     */
    public void setKeyboardScreenshotRes(int resId) {
        Glide.with(getContext())
                .load(resId)
                .asBitmap()
                .listener(new RequestListener<Integer, Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Integer model, Target<Bitmap> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        if (attached) {
                            blurBackground(resource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Integer model, Target<Bitmap> target,
                                               boolean isFirstResource) {
                        return false;
                    }
                })
                .into(keyboardScreenshot);
    }

    /**
     * There is no null check, so call this only after inflation has bound the icon view.
     */
    public void setLogo(int resId) {
        this.iconView.setImageResource(resId);
    }

    public void setOnInstallListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        if (this.installButton != null) {
            this.installButton.setOnClickListener(listener);
        }
    }

    /**
     * Handles clicks on the whole preview layout; a null listener is ignored and leaves the
     * current one in place.
     */
    public void setOnPreviewInstallListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        if (this.previewLayout != null) {
            this.previewLayout.setOnClickListener(listener);
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Remote icons get padding from push_icon_padding before the URL is loaded; the resource
     * variant sets no padding.
     */
    public void setLogo(String url) {
        int padding = getResources().getDimensionPixelOffset(R.dimen.push_icon_padding);
        iconView.setPadding(padding, padding, padding, padding);
        Glide.with(getContext()).load(url).into(iconView);
    }

    public void setCta(String text) {
        if (ctaButton != null) {
            ctaButton.setText(text);
        }
    }

    /**
     * An animator callback that turns each repeat of the finger loop into a ripple on the target
     * button at the finger's offset from it. The view swaps both fields, which must be non-null
     * while the listener sits on a running animator.
     */
    public static class FingerAnimationListener extends AnimatorListenerAdapter {

        RippleTextView target;

        ImageView finger;

        public FingerAnimationListener(RippleTextView target, ImageView finger) {
            this.target = target;
            this.finger = finger;
        }

        public void setFinger(ImageView finger) {
            this.finger = finger;
        }

        public void setTarget(RippleTextView target) {
            if (this.target != null) {
                this.target.clearRipple();
            }
            this.target = target;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // The offset is the finger position minus the target position, both read with getLeft
            // and getTop, which are relative to each view's parent. Example: a finger at (810,
            // 300) and a target at (100, 250) give (710, 50).
            int left = finger.getLeft() - target.getLeft();
            int top = finger.getTop() - target.getTop();
            target.showRipple(left, top);
        }
    }
}
