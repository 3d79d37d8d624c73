/*
 * Supplies a fixed plugin key and display name to code that looks up a PluginKeyProvider. @Primary
 * makes Spring pick this bean over any other bean of the same type in the test context.
 */
package it.com.alnono.plugins.jira.testutils;

import com.atlassian.rm.common.bridges.jira.launch.PluginKeyProvider;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Primary
@Component(value = "it.com.alnono.plugins.jira.testutils.RoadmapsTestPluginKeyProvider")
public class RoadmapsTestPluginKeyProvider implements PluginKeyProvider {

    public static final String PLUGIN_KEY = "com.alnono.roadmaps-jira-test";
    public static final String PLUGIN_DISPLAY_NAME = "Portfolio for Jira V1 [TEST]";

    @Override
    public String getPluginKey() {
        return PLUGIN_KEY;
    }

    @Override
    public String getDisplayName() {
        return PLUGIN_DISPLAY_NAME;
    }

}
