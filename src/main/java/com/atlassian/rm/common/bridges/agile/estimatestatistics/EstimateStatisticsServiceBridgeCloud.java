/*
 * Reads a board's estimation statistic setting from the Agile EstimateStatisticService and reduces
 * it to an EstimateStatistics value. The constructor builds an outcome handler that locates the
 * service by plugin key and service key. getEstimateStatistics passes that handler an action with
 * three callbacks: one fetches the outcome, one maps a successful StatisticsField, and one decides
 * how errors are handled. A field-not-found error gives a None result instead of a failure.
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

@Component ("com.atlassian.rm.common.bridges.agile.estimatestatistics.EstimateStatisticsServiceBridgeCloud") @SupportedVersions(all = true)
public class EstimateStatisticsServiceBridgeCloud implements EstimateStatisticsServiceBridge
{
    private static final String FIELD_NOT_FOUND_ERROR = "gh.rapid.config.statistics.error.field.not.found";
    private final UnsafeBundleServiceServiceOutcomeHandler serviceOutcomeHandler;

    @SuppressWarnings ("UnusedDeclaration") //Used by spring container
    @Autowired
    public EstimateStatisticsServiceBridgeCloud(BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        // The handler is built once and kept for the component's lifetime; the two strings give
        // the plugin and the service bean it is looked up by.
        serviceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider,
                "com.pyxis.greenhopper.jira", "estimateStatisticServiceImpl");
    }

    @Override
    public EstimateStatistics getEstimateStatistics(long boardId) throws AgileNotAvailableException,
            AgileServiceOutcomeException
    {
        // Only the id is set on the RapidView; the strict lookup receives this minimal board
        // object.
        RapidView.RapidViewBuilder builder = new RapidView.RapidViewBuilder();
        final RapidView rapidView = builder.id(boardId).build();
        return serviceOutcomeHandler.forServiceAccessor(
                new ServiceOutcomeHandlerAction<EstimateStatisticService, ServiceOutcome, StatisticsField, EstimateStatistics>()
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
                        // JIRA_FIELD carries the statistic's field id, so a board estimating on a
                        // numeric field yields Field with that field's id. Both issue-count
                        // variants become IssueCount with no field id, so excluding subtasks is
                        // not distinguished. Every other type becomes None.
                        switch (statisticsFieldConfigType)
                        {
                            case JIRA_FIELD:
                                return new DefaultEstimateStatistics(EstimateStatisticsType.Field, Optional.of(statisticsFieldConfig.getFieldId()));
                            case ISSUE_COUNT_EXCL_SUBS:
                            case ISSUE_COUNT:
                                return new DefaultEstimateStatistics(EstimateStatisticsType.IssueCount, Optional.<String>absent());
                            default:
                                return new DefaultEstimateStatistics(EstimateStatisticsType.None, Optional.<String>absent());
                        }
                    }

                    @Override
                    public EstimateStatistics handleErrors(ServiceOutcome serviceOutcome) throws
                            AgileServiceOutcomeException
                    {
                        // When hasSingleError reports the field-not-found key, the result is None
                        // instead of an error. Every other case goes to the base action's default
                        // handling, which is declared to throw AgileServiceOutcomeException.
                        if (hasSingleError(serviceOutcome, FIELD_NOT_FOUND_ERROR))
                        {
                            return new DefaultEstimateStatistics(EstimateStatisticsType.None, Optional.<String>absent());
                        }
                        return super.handleErrors(serviceOutcome);
                    }
                });
    }
}
