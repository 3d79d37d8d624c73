package com.atlassian.rm.jpo.basics.issuesource;

/**
 * What a plan takes its issues from: an agile board, a project, a saved filter or a custom query.
 */
public enum IssueSourceType
{
    /**
     * The names are mixed case, so valueOf with "BOARD" fails where "Board" succeeds.
     */
    Board,
    Project,
    Filter,
    Custom
}
