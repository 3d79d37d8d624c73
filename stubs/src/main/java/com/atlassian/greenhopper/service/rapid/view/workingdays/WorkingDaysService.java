// Stand-in for the agile add-on's API: a board's working-days configuration.
package com.atlassian.greenhopper.service.rapid.view.workingdays;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.model.rapid.WorkingDaysConfig;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.jira.user.ApplicationUser;

public interface WorkingDaysService
{
    ServiceOutcome<WorkingDaysConfig> getWorkingDaysConfiguration(ApplicationUser user, RapidView rapidView);

    ServiceResult updateWorkingDaysConfiguration(ApplicationUser user, RapidView rapidView, WorkingDaysConfig config);
}
