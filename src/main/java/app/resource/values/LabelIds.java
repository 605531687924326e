package app.resource.values;

/**
 * Holds a label resource id; it has the same value as StringIds.appNameRes.
 */
public final class LabelIds {
    public static final int labelRes = 2131427389;
}
