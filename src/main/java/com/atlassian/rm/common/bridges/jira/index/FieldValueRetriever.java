package com.atlassian.rm.common.bridges.jira.index;

import com.atlassian.jira.issue.Issue;

import java.util.Map;

/**
 * Reads an issue's custom field values for indexing.
 */
public interface FieldValueRetriever
{
    /**
     * The issue's values by custom field id.
     */
    Map<String, Object> getValues(Issue issue);
}
