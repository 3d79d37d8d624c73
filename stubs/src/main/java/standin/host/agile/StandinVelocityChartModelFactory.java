// Stand-in host: a board's velocity chart: for each closed sprint of the board, the estimate of its issues
// (committed) and of those resolved (completed), by the board's estimation statistic.
package standin.host.agile;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.model.rapid.StatisticsField;
import com.atlassian.greenhopper.model.rapid.StatisticsFieldConfig;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.sprint.Sprint;
import com.atlassian.greenhopper.web.rapid.chart.VelocityChartModel;
import com.atlassian.greenhopper.web.rapid.chart.VelocityChartModelFactory;
import com.atlassian.jira.user.ApplicationUser;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.host.jira.Sql;

/**
 * Estimates by a number custom field (an issue without a value counts 0), or count issues (sub-tasks left out for
 * ISSUE_COUNT_EXCL_SUBS); a board estimating by another field has no velocity chart here.
 */
public class StandinVelocityChartModelFactory implements VelocityChartModelFactory
{
    private static final String CUSTOM_FIELD_PREFIX = "customfield_";

    private final StandinRapidViewService rapidViewService;
    private final StandinEstimateStatisticService estimateStatisticService;
    private final StandinManagedCustomFieldsService managedCustomFieldsService;

    public StandinVelocityChartModelFactory(final StandinRapidViewService rapidViewService,
                                            final StandinEstimateStatisticService estimateStatisticService,
                                            final StandinManagedCustomFieldsService managedCustomFieldsService)
    {
        this.rapidViewService = rapidViewService;
        this.estimateStatisticService = estimateStatisticService;
        this.managedCustomFieldsService = managedCustomFieldsService;
    }

    @Override
    public ServiceOutcome<VelocityChartModel> getVelocityChartModel(final ApplicationUser user, final RapidView rapidView)
    {
        final ServiceOutcome<RapidView> board = rapidViewService.getRapidView(user, rapidView.getId());
        if (board.isInvalid())
        {
            return new ServiceOutcomeImpl<VelocityChartModel>(board.getErrors(), null);
        }
        final ServiceOutcome<StatisticsField> statistic = estimateStatisticService.getEstimateStatisticStrict(rapidView);
        if (statistic.isInvalid())
        {
            return new ServiceOutcomeImpl<VelocityChartModel>(statistic.getErrors(), null);
        }
        final StatisticsFieldConfig config = statistic.get().getConfig();
        final String estimate;
        final Object[] estimateParams;
        if (config.getType() == StatisticsFieldConfig.Type.JIRA_FIELD)
        {
            if (!config.getFieldId().startsWith(CUSTOM_FIELD_PREFIX))
            {
                return ServiceOutcomeImpl.error("gh.rapid.chart.velocity.error.statistic");
            }
            estimate = "COALESCE((SELECT MAX(e.numbervalue) FROM customfieldvalue e WHERE e.issue = ji.id AND e.customfield = ?), 0)";
            estimateParams = new Object[] { Long.valueOf(config.getFieldId().substring(CUSTOM_FIELD_PREFIX.length())) };
        }
        else if (config.getType() == StatisticsFieldConfig.Type.ISSUE_COUNT_EXCL_SUBS)
        {
            estimate = "CASE WHEN EXISTS (SELECT 1 FROM issuetype t WHERE t.id = ji.issuetype AND t.pstyle = 'jira_subtask') THEN 0 ELSE 1 END";
            estimateParams = new Object[0];
        }
        else
        {
            estimate = "1";
            estimateParams = new Object[0];
        }
        final Long sprintFieldId = managedCustomFieldsService.getSprintCustomField().get().getIdAsLong();
        final Map<Long, VelocityChartModel.VelocityStatEntry> entries = new LinkedHashMap<Long, VelocityChartModel.VelocityStatEntry>();
        for (final Sprint sprint : AgileData.sprintsOfBoard(rapidView.getId(), EnumSet.of(Sprint.State.CLOSED)))
        {
            final Object[] params = new Object[estimateParams.length * 2 + 2];
            System.arraycopy(estimateParams, 0, params, 0, estimateParams.length);
            System.arraycopy(estimateParams, 0, params, estimateParams.length, estimateParams.length);
            params[params.length - 2] = sprintFieldId;
            params[params.length - 1] = String.valueOf(sprint.getId());
            // Committed sums the current estimates of the issues that the sprint field now lists,
            // and completed sums those of them that have a resolution. In Jira Software,
            // commitment is the estimate when the sprint started, and completed counts issues done
            // by the sprint's end.
            final List<double[]> sums = Sql.list("SELECT COALESCE(SUM(" + estimate + "), 0), "
                            + "COALESCE(SUM(CASE WHEN ji.resolution IS NOT NULL THEN " + estimate + " ELSE 0 END), 0) "
                            + "FROM jiraissue ji JOIN customfieldvalue m ON m.issue = ji.id WHERE m.customfield = ? AND m.stringvalue = ?",
                    rs -> new double[] { rs.getDouble(1), rs.getDouble(2) }, params);
            entries.put(sprint.getId(), new VelocityChartModel.VelocityStatEntry(
                    new VelocityChartModel.EstimateValue(sums.get(0)[0]), new VelocityChartModel.EstimateValue(sums.get(0)[1])));
        }
        return ServiceOutcomeImpl.ok(new VelocityChartModel(entries));
    }
}
