/*
 * Result of an issue query, exposing the issues as a list, their keys as a set, and a hasMore
 * flag.
 */
package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.jpo.basics.issue.Issue;

import java.util.List;
import java.util.Set;

public interface IssueServiceResponse
{
    List<Issue> getIssues();

    boolean hasMore();

    Set<String> getIssueKeys();
}
