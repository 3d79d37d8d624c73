// Stand-in for the issue tracker's API: an issue.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;

import java.sql.Timestamp;
import java.util.Collection;

public interface Issue
{
    Long getId();

    /**
     * The project key and the issue's number in it, as in "ABC-12".
     */
    String getKey();

    Long getProjectId();

    Project getProjectObject();

    String getSummary();

    String getIssueTypeId();

    boolean isArchived();

    /**
     * The issue's number in its project.
     */
    Long getNumber();

    /**
     * The id of the issue a sub-task belongs to, or null for an issue that is no sub-task.
     */
    Long getParentId();

    /**
     * Whether the issue's type is a sub-task type.
     */
    boolean isSubTask();

    /**
     * The issue's parent when it is a sub-task, else null.
     */
    Issue getParentObject();

    /**
     * The versions the issue is to be fixed in.
     */
    Collection<Version> getFixVersions();

    /**
     * The issue's value of the custom field, as the field's type gives it; null when it has none.
     */
    Object getCustomFieldValue(CustomField customField);

    String getDescription();

    IssueType getIssueTypeObject();

    Status getStatusObject();

    /**
     * The issue's sub-tasks, in their order.
     */
    Collection<Issue> getSubTaskObjects();

    /**
     * The original estimate, in seconds; null when the issue has none.
     */
    Long getOriginalEstimate();

    /**
     * The remaining estimate, in seconds; null when the issue has none.
     */
    Long getEstimate();

    /**
     * The time logged on the issue, in seconds; null when none is logged.
     */
    Long getTimeSpent();

    /**
     * When the issue was last changed.
     */
    Timestamp getUpdated();
}
