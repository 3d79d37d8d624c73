package com.atlassian.rm.common.bridges;

import com.atlassian.rm.common.bridges.agile.availability.AgileAvailabilityService;
import com.atlassian.rm.common.bridges.agile.boards.AgileBoardServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.estimatestatistics.EstimateStatisticsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.issuelink.AgileEpicLinkManagerServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.issuelink.AgileEpicLinkTypeServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.issuetypes.AgileIssueTypesServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.license.AgileLicenseServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.project.AgileProjectServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.rank.AgileDefaultRankDomainRankServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.service.AgileIssueDataServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.sprints.AgileSprintIssueServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.sprints.AgileSprintManagerBridgeProxy;
import com.atlassian.rm.common.bridges.agile.sprints.AgileSprintServiceBridgeProxy;
import com.atlassian.rm.common.bridges.api.VersionProxy;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.jira.issue.properties.IssuePropertyServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.lifecycle.PluginStartUpTaskServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.lucene.LuceneDateUtilsBridge812;
import com.atlassian.rm.common.bridges.jira.lucene.LuceneDateUtilsBridgeProxy;
import com.atlassian.rm.jpo.inlineissuecreate.api.query.QueryContextResolverBridge000;
import com.atlassian.rm.jpo.inlineissuecreate.api.query.QueryContextResolverBridge031;
import com.atlassian.rm.jpo.inlineissuecreate.api.query.QueryContextResolverBridgeProxy;

import org.junit.Test;

import standin.host.Launcher;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * In the started plug-in each proxy answers with the server line's bridge: a version-less one, a host-version one
 * (a dynamic proxy that routes to the *812 bridge), and, with the stand-in host's agile add-on installed, each agile
 * one: the *812 one, else the *Impl one, or the rank one.
 */
public class BridgeProxiesInPluginTest
{
    @Test
    public void eachProxyAnswersWithTheServerLinesBridge()
    {
        System.setProperty("standin.db.schema", "standin_test");
        try (Launcher launcher = new Launcher())
        {
            launcher.start();
            assertBridge(launcher, PluginStartUpTaskServiceBridgeProxy.class, "PluginStartUpTaskServiceBridge812");
            // The host-version bridge is a dynamic proxy, so its class name is not the bridge's;
            // instead both must turn 86,400,000 ms, one day after the epoch, into the same Lucene
            // value.
            assertThat(launcher.getBean(LuceneDateUtilsBridgeProxy.class).get().millisToLuceneDateTime(86400000L))
                    .isEqualTo(new LuceneDateUtilsBridge812().millisToLuceneDateTime(86400000L));
            // The agile assertions that follow rely on the add-on being reported as available.
            assertThat(launcher.getBean(AgileAvailabilityService.class).isAgileAvailable()).isTrue();
            // Where a *812 agile bridge is picked, the proxy must answer with it.
            assertBridge(launcher, AgileBoardServiceBridgeProxy.class, "AgileBoardServiceBridge812");
            assertBridge(launcher, AgileIssueTypesServiceBridgeProxy.class, "AgileIssueTypesServiceBridge812");
            assertBridge(launcher, AgileLicenseServiceBridgeProxy.class, "AgileLicenseServiceBridge812");
            assertBridge(launcher, AgileProjectServiceBridgeProxy.class, "AgileProjectServiceBridge812");
            assertBridge(launcher, AgileIssueDataServiceBridgeProxy.class, "AgileIssueDataServiceBridge812");
            assertBridge(launcher, AgileSprintIssueServiceBridgeProxy.class, "AgileSprintIssueServiceBridge812");
            // These proxies answer with the *Impl bridge, the fallback when no *812 one is picked.
            assertBridge(launcher, AgileCustomFieldsServiceBridgeProxy.class, "AgileCustomFieldsServiceBridgeImpl");
            assertBridge(launcher, EstimateStatisticsServiceBridgeProxy.class, "EstimateStatisticsServiceBridgeImpl");
            assertBridge(launcher, AgileEpicLinkManagerServiceBridgeProxy.class, "AgileEpicLinkManagerServiceBridgeImpl");
            assertBridge(launcher, AgileEpicLinkTypeServiceBridgeProxy.class, "AgileEpicLinkTypeServiceBridgeImpl");
            assertBridge(launcher, AgileSprintManagerBridgeProxy.class, "AgileSprintManagerBridgeImpl");
            assertBridge(launcher, AgileSprintServiceBridgeProxy.class, "AgileSprintsServiceBridgeImpl");
            // The rank proxy is the exception and answers with its Jpo bridge.
            assertBridge(launcher, AgileDefaultRankDomainRankServiceBridgeProxy.class, "AgileDefaultRankDomainRankServiceBridgeJpo");
            assertThat(launcher.getBean(AgileLicenseServiceBridgeProxy.class).get().isLicensed()).isFalse();
            // the inline issue create plug-in is not installed: its two bridges are beans, its proxy finds no plug-in
            assertThat(launcher.getBean(QueryContextResolverBridge000.class)).isNotNull();
            assertThat(launcher.getBean(QueryContextResolverBridge031.class)).isNotNull();
            // Only get() fails; fetching the proxy bean itself works.
            assertThatThrownBy(() -> launcher.getBean(QueryContextResolverBridgeProxy.class).get()).isInstanceOf(PluginNotAvailableException.class);
            // a property write the host refuses (no such issue) fails with the host's reason
            assertThatThrownBy(() -> launcher.getBean(IssuePropertyServiceBridgeProxy.class).get().setProperty(-1L, "key", "{}", false))
                    .isInstanceOf(IllegalStateException.class).hasMessageContaining("does not exist");
        }
    }

    /**
     * Fails unless the object the proxy's get() returns has exactly the given simple class name;
     * the bound on the class keeps the helper to version proxies.
     */
    private static void assertBridge(final Launcher launcher, final Class<? extends VersionProxy<?>> proxy, final String bridge)
    {
        assertThat(launcher.getBean(proxy).get().getClass().getSimpleName()).isEqualTo(bridge);
    }
}
