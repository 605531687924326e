package app.ads.admob;

/**
 * Mutable and static, so a test can switch ads off and restore it in a finally.
 */
public final class AdSettings {

    /**
     * False turns every ad load and show off.
     */
    public static boolean enabled = true;
}
