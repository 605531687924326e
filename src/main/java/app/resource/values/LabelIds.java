/*
 * Exposes the app-name string resource id as a label constant.
 */
package app.resource.values;

import com.ikeyboard.theme.dripping.red.rose.R;

public final class LabelIds {
    public static final int labelRes = R.string.app_name;
}
