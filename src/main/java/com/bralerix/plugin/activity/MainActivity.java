/*
 * Launcher screen that picks one of two layouts by whether the keyboard package is installed and
 * routes their clicks to one apply handler. It also starts the apply-interstitial and
 * guide-native-ad loads. A click shows a loaded interstitial, then either launches the keyboard
 * with this package named in an extra or opens its store page. onResume shows a guide native ad
 * when one is ready.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ads.loader.AdManager;
import app.ads.loader.ApplyAdLoader;
import app.ads.loader.GuideAdLoader;
import app.store.AppUtils;
import app.store.PackageChecks;
import app.store.StoreIntents;
import shared.store.prefs.local.PrefUtils;

import com.bralerix.plugin.view.PreviewInstallView;
import com.bralerix.plugin.view.PreviewThemeView;
import com.ikeyboard.theme.dripping.red.rose.R;

/**
 * The launcher screen: the theme preview when the keyboard is installed, else the install screen.
 */
public class MainActivity extends Activity {

    /**
     * The extra that names, to the keyboard, the theme package to apply.
     */
    public static final String EXTRA_THEME_PACKAGE = "theme_package";

    /**
     * Set once in onCreate from a string resource; both the layout choice and every click check
     * it.
     */
    private String keyboardPackage;

    /**
     * Only one of themeView and installView is set, by the layout that onCreate chose; the
     * lifecycle methods test themeView for null to tell which one.
     */
    private PreviewThemeView themeView;

    private PreviewInstallView installView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyboardPackage = AppUtils.getKeyboardPackage(this);
        String source = getIntent().getStringExtra("source");
        View.OnClickListener onApply = v -> onApplyClick();
        // This is checked only at creation, so the layout stays the same if the keyboard is
        // installed or removed while this screen lives.
        if (PackageChecks.isInstalled(this, keyboardPackage)) {
            setContentView(R.layout.activity_preview_theme);
            themeView = findViewById(R.id.preview);
            themeView.setSource(source);
            themeView.ensureKeyboardPreview();
            themeView.showPreviewKeys();
            themeView.setKeyboardScreenshotRes(R.drawable.keyboard_background);
            themeView.setLogo(R.drawable.logo);
            themeView.setCta(R.string.apply);
            themeView.setOnInstallListener(onApply);
            themeView.setOnPreviewInstallListener(onApply);
        } else {
            setContentView(R.layout.activity_preview_install);
            installView = findViewById(R.id.preview);
            installView.setSource(source);
            installView.ensureKeyboardPreview();
            installView.showPreviewKeys();
            installView.setKeyboardScreenshotRes(R.drawable.keyboard_background);
            installView.setLogo(R.drawable.logo);
            installView.setCta(R.string.install);
            installView.setOnInstallListener(onApply);
        }
        // Both loads start on each creation; the click handler and onResume later take whatever
        // they have loaded.
        ApplyAdLoader.getInstance().reloadAll(true);
        GuideAdLoader.getInstance().reload();
    }

    /**
     * Shows the next apply interstitial when one is ready, then applies the theme in the keyboard,
     * or opens the keyboard's store page when it is not installed.
     */
    private void onApplyClick() {
        ApplyAdLoader applyAds = ApplyAdLoader.getInstance();
        // When nothing is loaded yet, the click goes on without an ad instead of waiting.
        if (applyAds.isLoaded()) {
            AdManager.getInstance().showInterstitialAd(applyAds.takeNextAdUnitId());
        }
        // The installed state is checked again here, since it can change after onCreate chose the
        // layout.
        if (PackageChecks.isInstalled(this, keyboardPackage)) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(keyboardPackage);
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // then nothing starts, but the flag below is still written.
            if (launch != null) {
                launch.putExtra(EXTRA_THEME_PACKAGE, getPackageName());
                startActivity(launch);
            }
            PrefUtils.putBoolean(this, "apply_kb", true);
        } else {
            StoreIntents.openAppStore(keyboardPackage, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (themeView != null) {
            themeView.restartFinger();
        } else {
            installView.resumePreview();
        }
        // Takes at most one ad per resume; on null, populateNativeAdView is not called and the
        // container is left as it was.
        Object ad = GuideAdLoader.getInstance().takeNextAd();
        if (ad != null) {
            AdManager.getInstance().populateNativeAdView(this, ad, findViewById(R.id.ad_container));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (themeView != null) {
            themeView.pausePreview();
        } else {
            installView.pausePreview();
        }
    }

    @Override
    protected void onDestroy() {
        if (installView != null) {
            installView.stopPreview();
        }
        super.onDestroy();
    }
}
