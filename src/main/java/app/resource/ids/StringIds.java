package app.resource.ids;

import com.ikeyboard.theme.dripping.red.rose.R;

/**
 * Holds resource ids used to look up display strings.
 */
public final class StringIds {
    // String resource holding the app name
    public static final int appNameRes = R.string.app_name;
}
