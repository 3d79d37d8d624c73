// Stand-in for the issue tracker's API: the field values a caller gives to create or update an issue.
package com.atlassian.jira.issue;

import java.util.Map;

public interface IssueInputParameters
{
    IssueInputParameters setProjectId(Long projectId);

    IssueInputParameters setIssueTypeId(String issueTypeId);

    IssueInputParameters setSummary(String summary);

    IssueInputParameters setDescription(String description);

    IssueInputParameters setStatusId(String statusId);

    IssueInputParameters setAssigneeId(String assigneeId);

    IssueInputParameters setReporterId(String reporterId);

    /**
     * A date in the host's date picker format (application property jira.date.picker.java.format).
     */
    IssueInputParameters setDueDate(String dueDate);

    IssueInputParameters setFixVersionIds(Long... fixVersionIds);

    Long[] getFixVersionIds();

    IssueInputParameters setComponentIds(Long... componentIds);

    /**
     * Durations such as "2d 4h" or "90m".
     */
    IssueInputParameters setOriginalEstimate(String originalEstimate);

    IssueInputParameters setRemainingEstimate(String remainingEstimate);

    IssueInputParameters setOriginalAndRemainingEstimate(String originalEstimate, String remainingEstimate);

    IssueInputParameters addCustomFieldValue(Long customFieldId, String... values);

    IssueInputParameters setSkipScreenCheck(boolean skipScreenCheck);

    IssueInputParameters setApplyDefaultValuesWhenParameterNotProvided(boolean applyDefaultValue);

    boolean applyDefaultValuesWhenParameterNotProvided();

    IssueInputParameters setRetainExistingValuesWhenParameterNotProvided(boolean retainExistingValues, boolean onlyValidateProvidedParameters);

    /**
     * The values by field id ("pid", "issuetype", "summary", "fixVersions", "customfield_10000", ...).
     */
    Map<String, String[]> getActionParameters();
}
