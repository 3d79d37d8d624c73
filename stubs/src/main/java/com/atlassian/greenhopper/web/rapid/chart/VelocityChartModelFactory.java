// Stand-in for the agile add-on's API: builds a board's velocity chart.
package com.atlassian.greenhopper.web.rapid.chart;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.jira.user.ApplicationUser;

public interface VelocityChartModelFactory
{
    ServiceOutcome<VelocityChartModel> getVelocityChartModel(ApplicationUser user, RapidView rapidView);
}
