package com.alnono.roadmap.common.extensions.workitems;

import com.alnono.roadmap.common.extensions.workitems.search.IIssueSearchResult;

/**
 * The host's issues as the older generation's work items use them.
 */
public interface WorkItemExtension
{
    /**
     * The issues a search finds, with the epics of those issues when asked for.
     */
    IIssueSearchResult find(IIssueRequest request) throws Exception;
}
