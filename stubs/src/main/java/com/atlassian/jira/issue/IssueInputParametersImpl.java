// Stand-in for the issue tracker's API: issue input parameters held as values by field id.
package com.atlassian.jira.issue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class IssueInputParametersImpl implements IssueInputParameters
{
    private final Map<String, String[]> actionParameters;
    private boolean applyDefaultValues;

    public IssueInputParametersImpl()
    {
        this(new LinkedHashMap<String, String[]>());
    }

    public IssueInputParametersImpl(final Map<String, String[]> actionParameters)
    {
        this.actionParameters = new LinkedHashMap<String, String[]>(actionParameters);
    }

    @Override
    public IssueInputParameters setProjectId(final Long projectId)
    {
        return set("pid", projectId == null ? null : String.valueOf(projectId));
    }

    @Override
    public IssueInputParameters setIssueTypeId(final String issueTypeId)
    {
        return set("issuetype", issueTypeId);
    }

    @Override
    public IssueInputParameters setSummary(final String summary)
    {
        return set("summary", summary);
    }

    @Override
    public IssueInputParameters setDescription(final String description)
    {
        return set("description", description);
    }

    @Override
    public IssueInputParameters setStatusId(final String statusId)
    {
        return set("status", statusId);
    }

    @Override
    public IssueInputParameters setAssigneeId(final String assigneeId)
    {
        return set("assignee", assigneeId);
    }

    @Override
    public IssueInputParameters setReporterId(final String reporterId)
    {
        return set("reporter", reporterId);
    }

    @Override
    public IssueInputParameters setDueDate(final String dueDate)
    {
        return set("duedate", dueDate);
    }

    @Override
    public IssueInputParameters setFixVersionIds(final Long... fixVersionIds)
    {
        return setIds("fixVersions", fixVersionIds);
    }

    @Override
    public Long[] getFixVersionIds()
    {
        final String[] values = actionParameters.get("fixVersions");
        if (values == null)
        {
            return null;
        }
        final Long[] ids = new Long[values.length];
        for (int i = 0; i < values.length; i++)
        {
            ids[i] = Long.valueOf(values[i]);
        }
        return ids;
    }

    @Override
    public IssueInputParameters setComponentIds(final Long... componentIds)
    {
        return setIds("components", componentIds);
    }

    @Override
    public IssueInputParameters setOriginalEstimate(final String originalEstimate)
    {
        return set("timetracking_originalestimate", originalEstimate);
    }

    @Override
    public IssueInputParameters setRemainingEstimate(final String remainingEstimate)
    {
        return set("timetracking_remainingestimate", remainingEstimate);
    }

    @Override
    public IssueInputParameters setOriginalAndRemainingEstimate(final String originalEstimate, final String remainingEstimate)
    {
        setOriginalEstimate(originalEstimate);
        return setRemainingEstimate(remainingEstimate);
    }

    @Override
    public IssueInputParameters addCustomFieldValue(final Long customFieldId, final String... values)
    {
        actionParameters.put("customfield_" + customFieldId, values == null ? new String[0] : values);
        return this;
    }

    /**
     * The stand-in host has no screens, so there is no screen check to skip.
     */
    @Override
    public IssueInputParameters setSkipScreenCheck(final boolean skipScreenCheck)
    {
        return this;
    }

    @Override
    public IssueInputParameters setApplyDefaultValuesWhenParameterNotProvided(final boolean applyDefaultValue)
    {
        this.applyDefaultValues = applyDefaultValue;
        return this;
    }

    @Override
    public boolean applyDefaultValuesWhenParameterNotProvided()
    {
        return applyDefaultValues;
    }

    /**
     * The stand-in host's updates always keep the values of fields that were not given.
     */
    @Override
    public IssueInputParameters setRetainExistingValuesWhenParameterNotProvided(final boolean retainExistingValues,
            final boolean onlyValidateProvidedParameters)
    {
        return this;
    }

    @Override
    public Map<String, String[]> getActionParameters()
    {
        return actionParameters;
    }

    private IssueInputParameters set(final String field, final String value)
    {
        actionParameters.put(field, value == null ? new String[0] : new String[] { value });
        return this;
    }

    private IssueInputParameters setIds(final String field, final Long... ids)
    {
        final String[] values = ids == null ? new String[0] : new String[ids.length];
        for (int i = 0; ids != null && i < ids.length; i++)
        {
            values[i] = String.valueOf(ids[i]);
        }
        actionParameters.put(field, values);
        return this;
    }

    @Override
    public String toString()
    {
        final StringBuilder text = new StringBuilder();
        for (final Map.Entry<String, String[]> entry : actionParameters.entrySet())
        {
            text.append(entry.getKey()).append('=').append(Arrays.toString(entry.getValue())).append(' ');
        }
        return text.toString().trim();
    }
}
