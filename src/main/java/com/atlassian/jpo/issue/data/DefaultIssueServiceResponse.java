/*
 * Holds one page of loaded issues with a flag telling whether more remain, and builds the set of
 * their item keys on each request.
 */
package com.atlassian.jpo.issue.data;

import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.issueloading.IssueServiceResponse;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DefaultIssueServiceResponse implements IssueServiceResponse
{
    private final List<Issue> issues;
    /**
     * Passed through as given; nothing here works it out from the list's size.
     */
    private final boolean hasMore;

    public DefaultIssueServiceResponse(final List<Issue> issues, final boolean hasMore)
    {
        this.issues = issues;
        this.hasMore = hasMore;
    }

    @Override
    public List<Issue> getIssues()
    {
        return issues;
    }

    @Override
    public boolean hasMore()
    {
        return hasMore;
    }

    /**
     * The issues' item keys, in the issues' order.
     */
    @Override
    public Set<String> getIssueKeys()
    {
        // A LinkedHashSet keeps first-seen order and drops repeated keys, so two issues with one
        // item key give one entry. The set is rebuilt on every call.
        final Set<String> keys = new LinkedHashSet<>();
        issues.forEach(issue -> keys.add(issue.getItemKey()));
        return keys;
    }
}
