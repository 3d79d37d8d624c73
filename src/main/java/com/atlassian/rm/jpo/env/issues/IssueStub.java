/*
 * Immutable value built from seven constructor arguments and read back through matching getters.
 * Ids are longs except the issue type id, which is text, and rank is a Guava Optional. No equals
 * or hashCode is defined, so two stubs for the same issue compare by identity.
 */
package com.atlassian.rm.jpo.env.issues;

import com.google.common.base.Optional;

/**
 * The few attributes of an issue that a search result gives.
 */
public class IssueStub
{
    private final long id;
    private final String key;
    private final long number;
    private final long projectId;
    private final String summary;
    private final String issueTypeId;
    private final Optional<String> rank;

    /**
     * Arguments are stored as passed; nulls are not rejected.
     */
    public IssueStub(final long id, final String key, final long number, final long projectId, final String summary, final String issueTypeId,
                     final Optional<String> rank)
    {
        this.id = id;
        this.key = key;
        this.number = number;
        this.projectId = projectId;
        this.summary = summary;
        this.issueTypeId = issueTypeId;
        this.rank = rank;
    }

    public long getId()
    {
        return id;
    }

    public String getKey()
    {
        return key;
    }

    public long getNumber()
    {
        return number;
    }

    public long getProjectId()
    {
        return projectId;
    }

    public String getSummary()
    {
        return summary;
    }

    public String getIssueTypeId()
    {
        return issueTypeId;
    }

    public Optional<String> getRank()
    {
        return rank;
    }
}
