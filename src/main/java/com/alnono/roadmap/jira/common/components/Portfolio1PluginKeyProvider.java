/*
 * Reports a fixed plugin key and display name, both held as public constants so other classes such
 * as the launcher can reuse them without an instance.
 */
package com.alnono.roadmap.jira.common.components;

import com.atlassian.rm.common.bridges.jira.launch.PluginKeyProvider;

import org.springframework.stereotype.Component;

/**
 * Plugin key resolver for Portfolio 1.
 */
@Component ("com.alnono.roadmap.jira.common.components.Portfolio1PluginKeyProvider")
public class Portfolio1PluginKeyProvider implements PluginKeyProvider {

    // The launcher compares plugin-enabled events against this key to spot its own enabling, so it
    // must match the key the plugin is deployed under.
    public static final String PLUGIN_KEY = "com.alnono.roadmaps-jira";

    public static final String PLUGIN_DISPLAY_NAME = "Portfolio for Jira 1";

    @Override
    public String getPluginKey() {
        return PLUGIN_KEY;
    }

    @Override
    public String getDisplayName() {
        return PLUGIN_DISPLAY_NAME;
    }

}
