// Stand-in for the agile add-on's API: searches that hand each found issue to a callback.
package com.atlassian.greenhopper.service.issue;

import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.issue.callback.IssueDataCallback;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;

public interface IssueDataService
{
    /**
     * Runs the query without the user's issue security.
     */
    ServiceOutcome<Void> findOverrideSecurity(ApplicationUser user, Query query, IssueDataCallback callback);
}
