package com.alnono.roadmap.common.extensions.workitems;

import java.util.Set;

/**
 * A search for issues to take into a plan: a JQL query, at most so many results, the issues the plan has already,
 * whether each issue's epic comes along, and how the plan estimates.
 */
public interface IIssueRequest
{
    enum EstimationMethod
    {
        TIME,
        STORY_POINTS
    }

    String getQuery();

    /**
     * At most this many issues are returned, whatever the search matches.
     */
    long getResultsLimit();

    /**
     * The keys of issues to leave out.
     */
    Set<String> getExcludedLinks();

    boolean isEpicFetchEnabled();

    EstimationMethod getEstimationMethod();
}
