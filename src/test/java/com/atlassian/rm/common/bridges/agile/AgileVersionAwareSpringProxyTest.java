/*
 * Checks how AgileStageDomainRankServiceBridgeProxy picks a bridge from the state of the installed
 * agile add-on, using a mocked PluginAccessor. install stubs the add-on with a version and an
 * enabled flag, and each call replaces the previous stubs. proxy() builds a new proxy over a
 * single bridge before every get().
 */
package com.atlassian.rm.common.bridges.agile;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.rm.common.bridges.agile.rank.AgileStageDomainRankServiceBridge;
import com.atlassian.rm.common.bridges.agile.rank.AgileStageDomainRankServiceBridgeProxy;
import com.atlassian.rm.common.bridges.api.NoBridgeAvailableException;

import java.util.Collections;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

public class AgileVersionAwareSpringProxyTest
{
    private static final String AGILE_KEY = "com.pyxis.greenhopper.jira";

    private final PluginAccessor pluginAccessor = mock(PluginAccessor.class);
    /**
     * Its InternalAgileRankService gets null collaborators because the test only checks which
     * bridge is chosen and never calls it.
     */
    private final AgileStageDomainRankServiceBridge stageRankBridge =
            new AgileStageDomainRankServiceBridgeJpo(new InternalAgileRankService(null, null));

    @Test
    public void refusesWhenTheAgileAddOnIsMissingDisabledOrOlderThanTheMinimumVersion()
    {
        // With nothing installed, the mock's getPlugin returns null, so the add-on counts as
        // missing.
        assertThatThrownBy(() -> proxy().get()).isInstanceOf(AgileNotAvailableException.class);

        install("8.20.0", false);
        assertThatThrownBy(() -> proxy().get()).isInstanceOf(AgileNotAvailableException.class);

        install("6.7.11", true);
        assertThatThrownBy(() -> proxy().get()).isInstanceOf(AgileNotAvailableException.class);
    }

    @Test
    public void picksTheRankBridgeOnlyWithinItsVersionRanges()
    {
        // 7.0.5 passes the minimum-version check but falls outside every range the bridge covers,
        // so a different exception is thrown.
        install("7.0.5", true);
        assertThatThrownBy(() -> proxy().get()).isInstanceOf(NoBridgeAvailableException.class);

        // Versions on both sides of that gap, and far above it, all select the same bridge;
        // as(version) names the failing version.
        for (final String version : new String[] { "6.7.12", "7.0.9", "7.1", "8.20.0" })
        {
            install(version, true);
            assertThat(proxy().get()).as(version).isSameAs(stageRankBridge);
        }
    }

    private AgileStageDomainRankServiceBridgeProxy proxy()
    {
        return new AgileStageDomainRankServiceBridgeProxy(pluginAccessor, Collections.singletonList(stageRankBridge));
    }

    private void install(final String version, final boolean enabled)
    {
        final PluginInformation information = new PluginInformation();
        information.setVersion(version);
        final Plugin plugin = mock(Plugin.class);
        when(plugin.getPluginInformation()).thenReturn(information);
        when(pluginAccessor.getPlugin(AGILE_KEY)).thenReturn(plugin);
        when(pluginAccessor.isPluginEnabled(AGILE_KEY)).thenReturn(enabled);
    }
}
