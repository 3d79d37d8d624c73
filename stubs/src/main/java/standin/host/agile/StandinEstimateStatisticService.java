// Stand-in host: the estimation statistic a board is configured with.
package standin.host.agile;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.model.rapid.StatisticsField;
import com.atlassian.greenhopper.model.rapid.StatisticsFieldConfig;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.rapid.view.statistics.EstimateStatisticService;

import standin.host.jira.StandinCustomField;

public class StandinEstimateStatisticService implements EstimateStatisticService
{
    static final String FIELD_NOT_FOUND = "gh.rapid.config.statistics.error.field.not.found";
    private static final String CUSTOM_FIELD_PREFIX = "customfield_";

    /**
     * Strict: a board estimating by a custom field that no longer exists is an error.
     */
    @Override
    public ServiceOutcome<StatisticsField> getEstimateStatisticStrict(final RapidView rapidView)
    {
        final String[] estimate = AgileData.estimate(rapidView.getId());
        if (estimate == null)
        {
            return ServiceOutcomeImpl.error(StandinRapidViewManager.NO_VIEW);
        }
        final StatisticsFieldConfig.Type type = StatisticsFieldConfig.Type.valueOf(estimate[0]);
        final String fieldId = estimate[1];
        if (type == StatisticsFieldConfig.Type.JIRA_FIELD && fieldId.startsWith(CUSTOM_FIELD_PREFIX)
                && StandinCustomField.byId(Long.valueOf(fieldId.substring(CUSTOM_FIELD_PREFIX.length()))) == null)
        {
            return ServiceOutcomeImpl.error(FIELD_NOT_FOUND);
        }
        return ServiceOutcomeImpl.ok(new StatisticsField(new StatisticsFieldConfig(type, type == StatisticsFieldConfig.Type.JIRA_FIELD ? fieldId : null)));
    }
}
