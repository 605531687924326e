package app.resource.ids;

/**
 * Holds resource ids used to look up display strings.
 */
public final class StringIds {
    // String resource holding the app name
    public static final int appNameRes = 2131427389;
}
