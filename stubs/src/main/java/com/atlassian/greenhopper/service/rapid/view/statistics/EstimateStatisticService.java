// Stand-in for the agile add-on's API: a board's estimation statistic.
package com.atlassian.greenhopper.service.rapid.view.statistics;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.model.rapid.StatisticsField;
import com.atlassian.greenhopper.service.ServiceOutcome;

public interface EstimateStatisticService
{
    /**
     * Errors with "gh.rapid.config.statistics.error.field.not.found" when the board estimates by a field that no
     * longer exists.
     */
    ServiceOutcome<StatisticsField> getEstimateStatisticStrict(RapidView rapidView);
}
