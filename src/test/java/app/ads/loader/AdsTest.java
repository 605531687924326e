/*
 * Robolectric tests for the ad loaders and AdManager, run through MainActivity and through loaders
 * built on their own. They check four things: that an apply click shows a loaded interstitial,
 * that a native ad is drawn on resume, that failures reach onFailed with their texts, and how
 * loaders treat partial failures. Each test calls TestDevice.settle after starting loads and
 * before checking results.
 */
package app.ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.admob.AdSettings;

import com.bralerix.plugin.TestDevice;
import com.bralerix.plugin.activity.MainActivity;
import com.ikeyboard.theme.dripping.red.rose.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void applyClickShowsLoadedInterstitial() throws Exception {
        // With the keyboard installed, MainActivity builds the theme layout, whose click applies
        // the theme.
        TestDevice.installKeyboard();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.settle();
        assertTrue(ApplyAdLoader.getInstance().isLoaded());

        // Clears the log so that only events from the click itself are searched.
        ShadowLog.clear();
        activity.findViewById(R.id.install).performClick();
        // The test expects the shown interstitial to close within the click, which leaves an
        // ad_closed event under the apply category.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(item -> item.msg.equals("apply action=ad_closed")));
    }

    @Test
    public void guideNativeAdIsDrawnIntoScreenOnResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestDevice.settle();
        // setup already ran onResume before any ad had loaded, so a second resume is needed for it
        // to take the native ad.
        controller.pause().resume();

        ViewGroup container = controller.get().findViewById(R.id.ad_container);
        assertEquals(1, container.getChildCount());
        assertEquals("Test ad", ((TextView) container.findViewById(R.id.ad_title)).getText().toString());
        assertTrue(((TextView) container.findViewById(R.id.ad_desc)).getText().toString()
                .startsWith("A test native ad for ca-app-pub-"));
        assertEquals("Open", ((TextView) container.findViewById(R.id.ad_button)).getText().toString());
    }

    @Test
    public void badAdUnitIdAndDisabledAdsReachOnFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> failures = new ArrayList<>();
        AdManager.AdCallback callback = new AdManager.EmptyAdCallback() {
            @Override
            public void onFailed(String error) {
                failures.add(error);
            }

            @Override
            public void onLoaded(Object ad) {
                failures.add("loaded");
            }
        };
        // An id the SDK rejects gives error code 1, and the failure text must match AdManager's
        // wording exactly.
        AdManager.getInstance().loadNativeAd(app, "guide", "not-an-ad-unit", callback);
        TestDevice.settle();
        assertEquals(List.of("admob has Failed, errorCode: 1"), failures);

        failures.clear();
        // The flag is static and shared by every test, so finally turns ads back on even when the
        // load throws.
        AdSettings.enabled = false;
        try {
            AdManager.getInstance().loadInterstitialAd(app, "apply", app.getString(R.string.a4g_apply_high), callback);
        } finally {
            AdSettings.enabled = true;
        }
        assertEquals(List.of("context or admob_ad_unit_id is null"), failures);
    }

    @Test
    public void applyAdsCountAsLoadedWhenOnlyTheLastLoadsSucceed() throws Exception {
        ApplyAdLoader loader = newLoader(ApplyAdLoader.class);
        // The first three of reloadAll's five loads fail; the last two, with ids not loaded before,
        // succeed.
        for (String field : new String[] {"applyHighAdId", "applyType1AdId", "applyMediumAdId"}) {
            setField(loader, field, "bad-id");
        }
        setField(loader, "applyType2AdId", "ca-app-pub-1/902");
        setField(loader, "applyType3AdId", "ca-app-pub-1/903");

        loader.reloadAll(true);
        TestDevice.settle();
        // Two successful loads out of five are enough for loadState to read LOADED; the first id
        // handed out is the first of those two.
        assertEquals(ApplyAdLoader.ApplyState.LOADED, ApplyAdLoader.loadState);
        assertEquals("ca-app-pub-1/902", loader.takeNextAdUnitId());
    }

    @Test
    public void guideAdsFallBackToRemoteConfigIdWhenAllFail() throws Exception {
        GuideAdLoader loader = newLoader(GuideAdLoader.class);
        for (String field : new String[] {"pageBannerHighId", "pageBannerMediumId", "pageBannerAllId"}) {
            setField(loader, field, "bad-id");
        }

        // With all three page banner ids bad, the test expects both a guide_native failure event
        // and an ad still ready afterwards.
        loader.reload();
        TestDevice.settle();
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(item -> item.msg.equals(
                "guide_native action=ad_failed_1")));
        assertNotNull(loader.takeNextAd());
    }

    /**
     * A loader of its own, so that the app's singleton and what it loaded stay out of the test.
     */
    private static <T> T newLoader(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        // Made accessible so that a non-public constructor, as a singleton has, can still be
        // called.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static void setField(Object target, String name, String value) throws Exception {
        // getDeclaredField searches only the loader's own class, so each named field must be
        // declared there, not inherited.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
