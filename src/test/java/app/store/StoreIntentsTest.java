/*
 * Checks openStorePage by the data string of the activity it starts. A listed package gets a
 * referrer carrying the given source, campaign fields and this app's package; any other package
 * gets a referrer with a fixed source.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreIntentsTest {

    @Test
    public void listedPackageGetsTaggedReferrerOthersTheStoreOne() {
        Application app = RuntimeEnvironment.getApplication();
        StoreIntents.openStorePage("com.emoji.coolkeyboard", app, "guide");
        assertEquals("https://play.google.com/store/apps/details?id=com.emoji.coolkeyboard"
                        + "&referrer=utm_source%3Dguide%26utm_medium%3DDripping+Red+Rose+Keyboard+Theme"
                        + "%26utm_campaign%3Dtheme%26utm_term%3D%26utm_content%3D" + app.getPackageName() + "%26",
                shadowOf(app).getNextStartedActivity().getDataString());

        // The same source is passed again, yet a different fixed utm_source is expected, so for
        // unlisted packages the given source is dropped.
        StoreIntents.openStorePage("com.other.keyboard", app, "guide");
        assertEquals("https://play.google.com/store/apps/details?id=com.other.keyboard"
                + "&referrer=utm_source%3Dsplash", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
