// Stand-in for the agile add-on's API: the issue link type between an epic and its issues.
package com.atlassian.greenhopper.service.issuelink;

import com.atlassian.jira.issue.link.IssueLinkType;

public interface EpicLinkTypeService
{
    IssueLinkType getOrCreateEpicLinkType();
}
