// Stand-in for the agile add-on's API: one issue moved by a rank operation.
package com.atlassian.greenhopper.api.rank;

public class RankChange
{
    private final Long issueId;

    public RankChange(final Long issueId)
    {
        this.issueId = issueId;
    }

    public Long getIssueId()
    {
        return issueId;
    }
}
