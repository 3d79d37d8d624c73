// Stand-in for the issue tracker's API: a link from one issue to another.
package com.atlassian.jira.issue.link;

public interface IssueLink
{
    Long getId();

    Long getSourceId();

    Long getDestinationId();

    Long getLinkTypeId();
}
