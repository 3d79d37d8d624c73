package com.alnono.roadmap.common.extensions.workitems;

import com.alnono.roadmap.common.extensions.workitems.search.IIssueSearchResult;

import java.util.List;

/**
 * The issues found (at most the limit), how many the search matched, and whether story points could not be read
 * because the agile add-on or its field is missing.
 */
public class IssueSearchResult implements IIssueSearchResult
{
    private final List<IIssueData> issues;
    /**
     * May exceed the number of issues held when the search hit the limit.
     */
    private final long total;
    private final boolean agileUnavailable;
    /**
     * Separate from agileUnavailable: the add-on may be present while its field is missing.
     */
    private final boolean storyPointsFieldUnavailable;

    public IssueSearchResult(final List<IIssueData> issues, final long total, final boolean agileUnavailable, final boolean storyPointsFieldUnavailable)
    {
        this.issues = issues;
        this.total = total;
        this.agileUnavailable = agileUnavailable;
        this.storyPointsFieldUnavailable = storyPointsFieldUnavailable;
    }

    @Override
    public String toString()
    {
        // Example: "IssueSearchResult{issues=[], total=0, agileUnavailable=false,
        // storyPointsFieldUnavailable=false}".
        return "IssueSearchResult{issues=" + issues + ", total=" + total + ", agileUnavailable=" + agileUnavailable
                + ", storyPointsFieldUnavailable=" + storyPointsFieldUnavailable + "}";
    }
}
