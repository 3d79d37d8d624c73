package com.atlassian.rm.jpo.env.jql;

import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.google.common.base.Optional;

/**
 * Turns the source a plan takes its issues from into the query that finds those issues.
 */
public interface JqlIssueSourceTranslator<Q>
{
    /**
     * Absent when the source no longer names anything to search.
     */
    Optional<Q> translate(IssueSourceDescription issueSourceDescription, boolean ignorePermissions)
            throws IssueSourceTranslationException;
}
