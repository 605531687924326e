/*
 * Shows a keyboard theme preview screen with an install button, a wallpaper button, an optional
 * description and a blurred copy of the screenshot as background. onFinishInflate binds the child
 * views. The first layout then calls startPreview, which centres the preview below the install
 * container and starts the keyboard preview if ensureKeyboardPreview created one. Screenshots
 * loaded through Glide are shown directly and also blurred off the main thread. The attached flag
 * decides whether blur results and wallpaper clicks still act on the view.
 */
package com.bralerix.plugin.view;

import core.base.stats.Analytics;
import core.kit.tools.misc.ImageBlur;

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

public class PreviewInstallView extends RelativeLayout {

    private ImageView backgroundBlurView;

    private TextView description;

    private ImageView keyboardScreenshot;

    private RippleTextView installButton;

    private ImageView iconView;

    private TextView ctaButton;

    private View installContainer;

    /**
     * True between attach and detach; background blur work checks it before touching views.
     */
    private boolean attached;

    private RelativeLayout previewLayout;

    /**
     * Set after the first layout so startPreview runs only once.
     */
    private boolean laidOut;

    private RippleTextView wallpaperButton;

    /**
     * Passed to the wallpaper screen as the source extra; it is null until setSource is called.
     */
    private String source;

    /**
     * Null until ensureKeyboardPreview inflates the stub; the reference is kept after stop or
     * detach.
     */
    private KeyboardPreview keyboardPreview;

    public PreviewInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call makes a new single-thread executor, shut down once the blur is done. Blur
     * failures are swallowed and leave the background unchanged.
     */
    private void blurBackground(final Bitmap image) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = ImageBlur.blur(image, 25);
                    // Checked before posting to skip UI work for a detached view, and again on the
                    // UI thread because the view may detach while the post is still queued.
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
     * Sends the click event in every case, but opens the wallpaper screen only when the view is
     * attached and shown. The activity is started from the application context, which requires
     * FLAG_ACTIVITY_NEW_TASK. Any failure to start it is swallowed.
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
        }
    }

    /**
     * Centres the preview in the space left below the install container by using half of that
     * space as its top margin. Example: a height of 1600 and a container bottom of 1200 give
     * leftHeight 400 and a top margin of 200. If the container ends below the view, say at 1800,
     * the margin would be -100. In that case the scroll view is scrolled by 200 and the margin is
     * clamped to 0.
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

    public void pausePreview() {
        if (keyboardPreview != null) {
            keyboardPreview.pause();
        }
    }

    /**
     * Unlike pausePreview, this also releases the preview; the reference is kept, so later calls
     * still reach it.
     */
    public void stopPreview() {
        if (keyboardPreview != null) {
            keyboardPreview.pause();
            keyboardPreview.release();
        }
    }

    /**
     * A ViewStub can be inflated only once, so the null check prevents a second inflate. Call this
     * before the first layout if startPreview should prepare and start the keyboard.
     */
    public void ensureKeyboardPreview() {
        if (keyboardPreview == null) {
            ViewStub keyboardHostStub = findViewById(R.id.theme_preview);
            keyboardPreview = new KeyboardPreview(keyboardHostStub.inflate());
        }
    }

    /**
     * prepare runs before the margin is set and start runs after it; with no preview, only the
     * margin changes.
     */
    public void startPreview() {
        if (keyboardPreview != null) {
            keyboardPreview.prepare();
        }
        adjustPreviewMargin();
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
     * Restarts playback without prepare or a margin change, so it relies on startPreview having
     * run already.
     */
    public void resumePreview() {
        if (keyboardPreview != null) {
            keyboardPreview.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Clears attached first so pending blur results are dropped, then pauses and destroys the
     * keyboard preview.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;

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
     * Null or empty text leaves the description as it was; any other text is set and made visible.
     */
    public void setInstallDescription(CharSequence install_description) {
        if (description != null && !TextUtils.isEmpty(install_description)) {
            description.setText(install_description);
            description.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both listener methods return false, so Glide still puts the bitmap into the screenshot view.
     * On success, the same bitmap is also blurred for the background if the view is attached.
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

    /**
     * A null listener is ignored and leaves the current one in place.
     */
    public void setOnInstallListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        if (this.installButton != null) {
            this.installButton.setOnClickListener(listener);
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Remote icons get padding from the push_icon_padding dimension before the URL is loaded; the
     * resource variant sets no padding.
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

}
