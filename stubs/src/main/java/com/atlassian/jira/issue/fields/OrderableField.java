// Stand-in for the issue tracker's API: a field that an issue's screens can show (summary, fix versions, ...).
package com.atlassian.jira.issue.fields;

public interface OrderableField
{
    /**
     * The field's id: "summary", "fixVersions", "customfield_10000" and so on.
     */
    String getId();
}
