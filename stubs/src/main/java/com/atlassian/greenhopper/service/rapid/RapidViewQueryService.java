// Stand-in for the agile add-on's API: the queries a board adds to its filter.
package com.atlassian.greenhopper.service.rapid;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.clause.Clause;

public interface RapidViewQueryService
{
    /**
     * The clause selecting issues in the statuses the board's columns show.
     */
    ServiceOutcome<Clause> getStatusMappingClause(ApplicationUser user, RapidView rapidView);
}
