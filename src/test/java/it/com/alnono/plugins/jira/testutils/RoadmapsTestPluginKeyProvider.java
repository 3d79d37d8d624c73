/*
 * Supplies a fixed plugin key and display name through PluginKeyProvider, so code under test sees
 * a test-only plugin identity.
 */
package it.com.alnono.plugins.jira.testutils;

import com.atlassian.rm.common.bridges.jira.launch.PluginKeyProvider;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Component("it.com.alnono.plugins.jira.testutils.RoadmapsTestPluginKeyProvider")
@Primary
public class RoadmapsTestPluginKeyProvider implements PluginKeyProvider {

    public static final String PLUGIN_KEY = "com.alnono.roadmaps-jira-test";
    public static final String PLUGIN_DISPLAY_NAME = "Portfolio for JIRA V1 [TEST]";

    @Override
    public String getPluginKey() {
        // Always the same constant, never computed.
        return PLUGIN_KEY;
    }

    @Override
    public String getDisplayName() {
        return PLUGIN_DISPLAY_NAME;
    }

}
