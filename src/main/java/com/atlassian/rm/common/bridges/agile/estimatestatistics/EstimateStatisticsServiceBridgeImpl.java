/*
 * Reads the estimation statistic configured for an Agile board and maps it onto this module's
 * EstimateStatistics. A handler built once in the constructor reaches the Agile estimate statistic
 * service by plugin key and service key. getEstimateStatistics gives that handler an action with
 * three jobs: call the service, convert a successful StatisticsField, and decide how an error
 * outcome is treated.
 */
package com.atlassian.rm.common.bridges.agile.estimatestatistics;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.model.rapid.StatisticsField;
import com.atlassian.greenhopper.model.rapid.StatisticsFieldConfig;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.rapid.view.statistics.EstimateStatisticService;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.service.ServiceOutcomeHandlerAction;
import com.atlassian.rm.common.bridges.agile.service.UnsafeBundleServiceServiceOutcomeHandler;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.agile.estimatestatistics.EstimateStatisticsServiceBridgeImpl")
@SupportedVersions(all = true)
public class EstimateStatisticsServiceBridgeImpl implements EstimateStatisticsServiceBridge
{
    private static final String FIELD_NOT_FOUND_ERROR = "gh.rapid.config.statistics.error.field.not.found";

    private final UnsafeBundleServiceServiceOutcomeHandler serviceOutcomeHandler;

    @Autowired
    public EstimateStatisticsServiceBridgeImpl(BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        // One handler per bridge is reused by every call; the service is addressed by the plugin
        // key and service key given here rather than by its class.
        serviceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(
                bundleServiceAccessorProvider, "com.pyxis.greenhopper.jira",
                "estimateStatisticServiceImpl"
        );
    }

    public EstimateStatistics getEstimateStatistics(long boardId)
            throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        // The RapidView built here carries only the board id; no other board property is set
        // before it is passed to the service.
        RapidView.RapidViewBuilder builder = new RapidView.RapidViewBuilder();
        final RapidView rapidView = builder.id(boardId).build();

        return serviceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<EstimateStatisticService, ServiceOutcome, StatisticsField, EstimateStatistics>()
        {
            @Override
            public ServiceOutcome getServiceOutcome(EstimateStatisticService estimateStatisticService)
            {
                return estimateStatisticService.getEstimateStatisticStrict(rapidView);
            }

            @Override
            public EstimateStatistics getResult(StatisticsField statisticsField)
            {
                StatisticsFieldConfig statisticsFieldConfig = statisticsField.getConfig();
                StatisticsFieldConfig.Type statisticsFieldConfigType = statisticsFieldConfig.getType();
                // A JIRA_FIELD config yields Field with the config's field id, and both
                // issue-count types yield IssueCount with an absent id. Any other type falls to
                // None. For example, ISSUE_COUNT_EXCL_SUBS gives IssueCount with no id, just like
                // ISSUE_COUNT.
                switch (statisticsFieldConfigType)
                {
                    case JIRA_FIELD:
                        return new DefaultEstimateStatistics(EstimateStatisticsType.Field, Optional.of(statisticsFieldConfig.getFieldId()));
                    case ISSUE_COUNT:
                    case ISSUE_COUNT_EXCL_SUBS:
                        return new DefaultEstimateStatistics(EstimateStatisticsType.IssueCount, Optional.<String>absent());
                    default:
                        return new DefaultEstimateStatistics(EstimateStatisticsType.None, Optional.<String>absent());
                }
            }

            @Override
            public EstimateStatistics handleErrors(ServiceOutcome serviceOutcome) throws AgileServiceOutcomeException
            {
                // a board whose estimation field no longer exists is treated as having no estimate statistic
                if (hasSingleError(serviceOutcome, FIELD_NOT_FOUND_ERROR))
                {
                    return new DefaultEstimateStatistics(EstimateStatisticsType.None, Optional.<String>absent());
                }

                // Outcomes that fail the single field-not-found check go to the default error
                // handling of the action type, which may throw AgileServiceOutcomeException.
                return super.handleErrors(serviceOutcome);
            }
        });
    }

}
