/*
 * Opens store pages for a package. Three listed packages get a Play Store details URL carrying an
 * install referrer, launched in the Play Store app first and in any URL handler as a fallback.
 * Every other package is passed to PackageChecks.openStore. Launches add FLAG_ACTIVITY_NEW_TASK,
 * so a non-Activity context can start them.
 */
package app.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.resource.ids.StringIds;

import java.net.URLEncoder;

public class StoreIntents {

    static final String DEEPLINK_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";
    private static final String REFERRER_PREFIX = "&referrer=";
    private static final String REFERRER_CAMPAIGN = "%26utm_campaign%3Dtheme";

    /**
     * The referrer value is itself percent-encoded (%3D for =, %26 for &), so all utm fields stay
     * inside one referrer parameter; source emojitheme yields
     * referrer=utm_source%3Demojitheme%26utm_medium%3D... An empty playTerm leaves utm_term blank,
     * and an encoding failure keeps appName raw.
     */
    private static String getGooglePlayUrl(String packageName, String appName, String content, String source, String playTerm) {
        try {
            appName = URLEncoder.encode(appName, "UTF-8");
        } catch (Exception ignored) {
        }

        if (TextUtils.isEmpty(playTerm)) {
            return DEEPLINK_GOOGLE_PLAY + packageName +
                    REFERRER_PREFIX +
                    "utm_source%3D" + source + "%26utm_medium%3D" +
                    appName + REFERRER_CAMPAIGN +
                    "%26utm_term%3D" +
                    "%26utm_content%3D" +
                    content +
                    "%26";
        } else {
            return DEEPLINK_GOOGLE_PLAY + packageName +
                    REFERRER_PREFIX +
                    "utm_source%3D" + source + "%26utm_medium%3D" +
                    appName + REFERRER_CAMPAIGN +
                    "%26utm_term%3D" + playTerm +
                    "%26utm_content%3D" +
                    content +
                    "%26";
        }
    }

    /**
     * open url
     *
     * @param url url
     * @return return true for start activity
     */
    public static boolean openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openAppStore(String pkgName, Context context) {
        openStorePage(pkgName, context, "emojitheme");
    }

    /**
     * A null context returns silently. Only IllegalStateException is caught, so other errors reach
     * the caller. For the listed packages, content is the caller's own package name and no term is
     * sent.
     */
    public static void openStorePage(String pkgName, Context context, String source) {
        if (context == null) {
            return;
        }
        try {
            if ("com.qisiemoji.inputmethod".equals(pkgName)
                    || "com.emoji.coolkeyboard".equals(pkgName)
                    || "com.anime.popular.fan.art.wallpapers.backgrounds.uhd4k.walltech".equals(pkgName)) {
                openPlayStore(context,
                        StoreIntents.getGooglePlayUrl(pkgName, context.getString(StringIds.appNameRes),
                                context.getPackageName(), source, null));
            } else {
                PackageChecks.openStore(context, pkgName, "splash");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * open Play Store
     *
     * @param url url
     * @return return true for start activity
     */
    public static boolean openPlayStore(Context context, String url) {
        try {
            // Targets the Play Store activity directly. If it cannot start, for example when the
            // store app is absent, the same URL goes through openUrl instead.
            Intent explicit_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            explicit_intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            explicit_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(explicit_intent);
        } catch (Exception e) {
            return openUrl(context, url);
        }
        return true;
    }
}
