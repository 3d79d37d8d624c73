// Stand-in for the agile add-on's API: receives the issues an issue data search finds.
package com.atlassian.greenhopper.service.issue.callback;

public interface IssueDataCallback
{
    void issue(Long issueId);
}
