package com.bralerix.plugin.manager;

import com.ikeyboard.theme.dripping.red.rose.R;

public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Loads the config that RemoteConfig serves: one ad unit id a placement, in AdPlacement's
     * order.
     */
    public void init() {
        // The array's order must match AdPlacement's ordinals, since ids are looked up by ordinal.
        RemoteConfig.getInstance().setDefaults(
                App.getAppContext().getResources().getStringArray(R.array.ad_unit_ids));
    }
}
