// Stand-in for the agile add-on's API: boards as a user sees them.
package com.atlassian.greenhopper.service.rapid.view;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.Page;
import com.atlassian.greenhopper.service.PageRequest;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.greenhopper.web.rapid.view.RapidViewPreset;
import com.atlassian.jira.user.ApplicationUser;

public interface RapidViewService
{
    ServiceOutcome<RapidView> create(ApplicationUser user, String name, Long filterId, RapidViewPreset preset);

    ServiceResult delete(ApplicationUser user, RapidView rapidView);

    /**
     * Errors with "gh.rapid.view.error.noview" when there is no such board.
     */
    ServiceOutcome<RapidView> getRapidView(ApplicationUser user, long id);

    ServiceOutcome<Page<RapidView>> getRapidViews(ApplicationUser user, PageRequest pageRequest, RapidViewQuery query);
}
