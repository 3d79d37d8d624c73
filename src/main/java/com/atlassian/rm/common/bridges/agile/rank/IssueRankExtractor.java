package com.atlassian.rm.common.bridges.agile.rank;

import com.atlassian.jira.issue.Issue;
import com.google.common.base.Optional;

/**
 * Reads an issue's rank as a string; absent when the issue has none.
 */
public interface IssueRankExtractor
{
    /**
     * Returns Guava's Optional, not java.util.Optional.
     */
    Optional<String> extract(Issue issue);
}
