package com.atlassian.rm.jpo.env.issues;

/**
 * The basic attributes of an issue.
 */
public interface SimpleIssueAttributes
{
    long getId();

    String getKey();

    String getSummary();

    /**
     * The issue type id is a string, unlike the numeric issue and project ids.
     */
    String getIssueTypeId();

    long getProjectId();
}
