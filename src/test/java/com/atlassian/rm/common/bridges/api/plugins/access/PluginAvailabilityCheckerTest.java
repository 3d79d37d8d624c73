/*
 * Checks how the availability checker reports install state, enabled state, version and
 * minimum-version compliance for one plugin key, using Mockito mocks of the plugin accessor,
 * plugin and plugin information. setUp links the key to the mocked plugin and fixes the required
 * minimum at 1.2.3. Each test then stubs only what it needs through two helpers, and leaves
 * everything else at Mockito's defaults.
 */
package com.atlassian.rm.common.bridges.api.plugins.access;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.rm.common.bridges.api.Version;
import com.atlassian.rm.common.bridges.api.plugins.PluginAvailabilityChecker;
import com.google.common.base.Optional;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.MethodRule;
import org.mockito.Mock;
import org.mockito.junit.MockitoJUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

public class PluginAvailabilityCheckerTest
{
    private static final String PLUGIN_KEY = "foobar";
    private static final String VERSION = "1.2.3";

    /**
     * The rule creates the mocks before each test, so they exist when setUp stubs them.
     */
    @Rule
    public final MethodRule initMockito = MockitoJUnit.rule();

    @Mock
    private PluginAccessor pluginAccessor;
    @Mock
    private Plugin plugin;
    @Mock
    private PluginInformation pluginInformation;

    private PluginAvailabilityChecker pluginAvailabilityChecker;

    @Before
    public void setUp()
    {
        // getPlugin returns the mock for every test, so the installed and uninstalled cases differ
        // only in whether getVersion is stubbed.
        when(pluginAccessor.getPlugin(PLUGIN_KEY)).thenReturn(plugin);
        when(plugin.getPluginInformation()).thenReturn(pluginInformation);

        pluginAvailabilityChecker = new PluginAvailabilityChecker(
            PLUGIN_KEY, Optional.of(new Version(VERSION)), pluginAccessor);
    }

    @Test
    public void canCheckIfPluginIsInstalled()
    {
        setVersionAndInstall(VERSION);

        assertTrue(pluginAvailabilityChecker.isInstalled());
    }

    @Test
    public void canCheckIfPluginIsUninstalled()
    {
        // getVersion is left unstubbed here, so the mocked plugin information reports null while
        // getPlugin still returns the plugin.
        assertFalse(pluginAvailabilityChecker.isInstalled());
    }

    @Test
    public void canCheckIfPluginIsEnabled()
    {
        setVersionAndInstall(VERSION);
        // Both helpers are called before the checker is queried, because the stubs must exist when
        // it reads them.
        setEnabled(true);

        assertTrue(pluginAvailabilityChecker.isEnabled());
    }

    @Test
    public void canCheckIfPluginIsDisabled()
    {
        setVersionAndInstall(VERSION);
        setEnabled(false);

        assertFalse(pluginAvailabilityChecker.isEnabled());
    }

    @Test
    public void versionCanBeRetrieved()
    {
        setVersionAndInstall(VERSION);
        String retrievedVersion = pluginAvailabilityChecker.getVersion();

        Assert.assertEquals(VERSION, retrievedVersion);
    }

    @Test
    public void exactVersionSatisfiesMinimum()
    {
        setVersionAndInstall(VERSION);

        assertTrue(pluginAvailabilityChecker.hasMinimumVersion());
    }

    @Test
    public void higherVersionSatisfiesMinimum()
    {
        // 1.2.4 is one patch above the 1.2.3 minimum, and 1.2.2 below is one patch under it.
        setVersionAndInstall("1.2.4");

        assertTrue(pluginAvailabilityChecker.hasMinimumVersion());
    }

    @Test
    public void lowerVersionDoesNotSatisfyMinimum()
    {
        setVersionAndInstall("1.2.2");

        assertFalse(pluginAvailabilityChecker.hasMinimumVersion());
    }

    @Test
    public void pluginIsAvailableIfEnabledAndSatisfiesMinimumVersion()
    {
        setVersionAndInstall(VERSION);
        setEnabled(true);

        assertTrue(pluginAvailabilityChecker.isAvailable());
    }

    @Test
    public void pluginIsUnavailableIfDisabled()
    {
        setVersionAndInstall(VERSION);
        setEnabled(false);

        assertFalse(pluginAvailabilityChecker.isAvailable());
    }

    @Test
    public void pluginIsUnavailableIfMinimumVersionNotSatisfied()
    {
        // 1.0 is below 1.2.3 and has only two parts, so the minimum check also sees a shorter
        // version string.
        setVersionAndInstall("1.0");
        setEnabled(true);

        assertFalse(pluginAvailabilityChecker.isAvailable());
    }

    /**
     * Only stubs the version that the plugin information reports, because getPlugin is already
     * stubbed in setUp.
     */
    private void setVersionAndInstall(String version)
    {
        when(pluginInformation.getVersion()).thenReturn(version);
    }

    private void setEnabled(boolean enabled)
    {
        // When this is not called, isPluginEnabled returns Mockito's default of false.
        when(pluginAccessor.isPluginEnabled(PLUGIN_KEY)).thenReturn(enabled);
    }
}
