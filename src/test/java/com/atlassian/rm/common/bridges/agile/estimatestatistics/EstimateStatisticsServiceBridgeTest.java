/*
 * Checks how EstimateStatisticsServiceBridgeImpl maps the statistic field the agile add-on
 * configures for a board onto EstimateStatisticsType. The constructor publishes a Spring context
 * that holds the mocked EstimateStatisticService under the add-on's key. Each test then stubs one
 * outcome per board id and reads it back through the bridge.
 */
package com.atlassian.rm.common.bridges.agile.estimatestatistics;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.model.rapid.StatisticsField;
import com.atlassian.greenhopper.model.rapid.StatisticsFieldConfig;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.rapid.view.statistics.EstimateStatisticService;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.api.plugins.access.DefaultBundleServiceAccessorProvider;
import com.google.common.base.Optional;

import java.util.Hashtable;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

import standin.host.osgi.StandinBundleContext;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * The estimate statistics bridge reaches the agile add-on's internal component by bean name, through the add-on's
 * published application context.
 */
public class EstimateStatisticsServiceBridgeTest
{
    private final EstimateStatisticService estimateStatisticService = mock(EstimateStatisticService.class);
    private final EstimateStatisticsServiceBridge bridge;

    public EstimateStatisticsServiceBridgeTest()
    {
        final GenericApplicationContext addOnContext = new GenericApplicationContext();
        addOnContext.registerBean("estimateStatisticServiceImpl", EstimateStatisticService.class, () -> estimateStatisticService);
        addOnContext.refresh();
        final StandinBundleContext bundleContext = new StandinBundleContext();
        final Hashtable<String, Object> properties = new Hashtable<String, Object>();
        properties.put("org.springframework.context.service.name", "com.pyxis.greenhopper.jira");
        // Setting service.name to the add-on key is what lets the bridge's accessor pick this
        // context out of the registered ApplicationContext services.
        bundleContext.registerService(ApplicationContext.class.getName(), addOnContext, properties);
        bridge = new EstimateStatisticsServiceBridgeImpl(new DefaultBundleServiceAccessorProvider(bundleContext));
    }

    @Test
    public void mapsTheBoardsStatisticAndTreatsAMissingFieldAsNoStatistic() throws Exception
    {
        // Board 1 uses a Jira field, board 2 counts issues excluding sub-tasks and has no field,
        // board 3's configured field is gone, and board 4 has no board at all.
        answer(1L, ServiceOutcomeImpl.ok(new StatisticsField(new StatisticsFieldConfig(StatisticsFieldConfig.Type.JIRA_FIELD, "customfield_10002"))));
        answer(2L, ServiceOutcomeImpl.ok(new StatisticsField(new StatisticsFieldConfig(StatisticsFieldConfig.Type.ISSUE_COUNT_EXCL_SUBS, null))));
        answer(3L, ServiceOutcomeImpl.<StatisticsField>error("gh.rapid.config.statistics.error.field.not.found"));
        answer(4L, ServiceOutcomeImpl.<StatisticsField>error("gh.rapid.view.error.noview"));

        // A field statistic keeps the field id, wrapped in Optional, and an issue-count statistic
        // maps to IssueCount.
        assertThat(bridge.getEstimateStatistics(1).getType()).isEqualTo(EstimateStatisticsType.Field);
        assertThat(bridge.getEstimateStatistics(1).getField()).isEqualTo(Optional.of("customfield_10002"));
        assertThat(bridge.getEstimateStatistics(2).getType()).isEqualTo(EstimateStatisticsType.IssueCount);
        // The field-not-found error is read as no statistic, whereas the no-view error still fails
        // with AgileServiceOutcomeException.
        assertThat(bridge.getEstimateStatistics(3).getType()).isEqualTo(EstimateStatisticsType.None);
        assertThatThrownBy(() -> bridge.getEstimateStatistics(4)).isInstanceOf(AgileServiceOutcomeException.class);
    }

    /**
     * Matches on the RapidView's id rather than on the object itself, so any RapidView the bridge
     * passes for that board id gets the outcome.
     */
    private void answer(final long boardId, final com.atlassian.greenhopper.service.ServiceOutcome<StatisticsField> outcome)
    {
        // The null check is needed because each new stubbing call invokes the mock with a null
        // argument, which Mockito tests against the matchers of earlier stubs.
        when(estimateStatisticService.getEstimateStatisticStrict(argThat((RapidView rapidView) -> rapidView != null && rapidView.getId() == boardId)))
                .thenReturn(outcome);
    }
}
