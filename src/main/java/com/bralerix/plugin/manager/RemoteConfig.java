package com.bralerix.plugin.manager;

/**
 * The remote config's values. No config server can be had, so they are the defaults that
 * ConfigManager loads.
 */
public class RemoteConfig {

    private static final RemoteConfig instance = new RemoteConfig();

    /**
     * Empty until ConfigManager.init, so every lookup returns null before then.
     */
    private String[] adUnitIds = new String[0];

    public static RemoteConfig getInstance() {
        return instance;
    }

    /**
     * Package-private, so only code in this package, such as ConfigManager, sets it.
     */
    void setDefaults(String[] adUnitIds) {
        this.adUnitIds = adUnitIds;
    }

    /**
     * The ad unit id of the AdPlacement with that ordinal; null when none is set.
     */
    public String getAdUnitId(int placement) {
        return placement < adUnitIds.length ? adUnitIds[placement] : null;
    }
}
