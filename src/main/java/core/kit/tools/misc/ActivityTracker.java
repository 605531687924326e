/*
 * Keeps a static list of live activities and, separately, a current one, with every method
 * synchronized on the class. add and prepare set these independently. remove drops the activity
 * from the list and clears current only when it is that same activity.
 */
package core.kit.tools.misc;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, and the current one.
 */
public final class ActivityTracker {

    private static final List<Activity> activities = new ArrayList<>();

    private static Activity current;

    public static synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void prepare(Activity activity) {
        current = activity;
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
        if (current == activity) {
            current = null;
        }
    }
}
