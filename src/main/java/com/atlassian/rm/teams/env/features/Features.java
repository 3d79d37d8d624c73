/*
 * Lists this package's feature flags as enum constants, each holding a string key plus a BTF
 * default and an on-demand default, which the Feature getters return unchanged for a feature
 * tester to read.
 */
package com.atlassian.rm.teams.env.features;

import com.atlassian.rm.common.env.features.Feature;

enum Features implements Feature {
    //@formatter:off
    SHOW_MENU_ENTRY("com.atlassian.rm.teams.menu.MainMenuEntry", false, false);
    //@formatter:on

    private final String key;
    private final boolean btfDefault;
    private final boolean odDefault;

    Features(final String key, final boolean btfDefault, final boolean odDefault) {
        this.key = key;
        this.btfDefault = btfDefault;
        this.odDefault = odDefault;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean getBTFDefault() {
        return btfDefault;
    }

    @Override
    public boolean getOnDemandDefault() {
        return odDefault;
    }
}
