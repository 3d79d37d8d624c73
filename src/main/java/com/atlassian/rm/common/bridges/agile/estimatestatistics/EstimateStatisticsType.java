package com.atlassian.rm.common.bridges.agile.estimatestatistics;

/**
 * What a board estimates by: a field, the issue count, or nothing.
 */
public enum EstimateStatisticsType
{
    /**
     * Constant names are mixed case, and code using name() or valueOf depends on them.
     */
    Field,
    IssueCount,
    None
}
