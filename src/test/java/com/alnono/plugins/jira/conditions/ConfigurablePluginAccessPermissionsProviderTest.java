/*
 * Tests the static parse method of ConfigurablePluginAccessPermissionsProvider, which turns a
 * comma-separated list of role words into a set of PluginPermission values.
 */
package com.alnono.plugins.jira.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.plugin.PluginParseException;
import com.alnono.roadmap.api.PluginPermission;

import java.util.Set;

import org.junit.Ignore;
import org.junit.Test;

@Ignore
public class ConfigurablePluginAccessPermissionsProviderTest {

    @Test
    public void testParse() throws Exception {
        // Three words give four permissions, because "editor" expands to two of them; the blanks
        // after the commas must be accepted.
        Set<PluginPermission> result = ConfigurablePluginAccessPermissionsProvider.parse("admin, editor, viewer");

        assertEquals(4, result.size());
        assertTrue(result.contains(PluginPermission.Admin));
        assertTrue(result.contains(PluginPermission.FullEditor));
        assertTrue(result.contains(PluginPermission.NonPublishingEditor));
        assertTrue(result.contains(PluginPermission.Viewer));
    }

    @Test
    public void testParseAdmin() throws Exception {
        Set<PluginPermission> result = ConfigurablePluginAccessPermissionsProvider.parse("admin");

        assertEquals(1, result.size());
        assertTrue(result.contains(PluginPermission.Admin));
    }

    @Test
    public void testParseEditor() throws Exception {
        Set<PluginPermission> result = ConfigurablePluginAccessPermissionsProvider.parse("editor");

        // One word, two permissions: FullEditor and NonPublishingEditor.
        assertEquals(2, result.size());
        assertTrue(result.contains(PluginPermission.FullEditor));
        assertTrue(result.contains(PluginPermission.NonPublishingEditor));
    }

    @Test
    public void testParseViewer() throws Exception {
        Set<PluginPermission> result = ConfigurablePluginAccessPermissionsProvider.parse("viewer");

        assertEquals(1, result.size());
        assertTrue(result.contains(PluginPermission.Viewer));
    }

    /**
     * One unknown word makes the whole call throw, even though "viewer" before it is valid.
     */
    @Test(expected = PluginParseException.class)
    public void testParseIllegalInput() throws Exception {
        ConfigurablePluginAccessPermissionsProvider.parse("viewer, johnny");
    }
}
