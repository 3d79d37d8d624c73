package com.alnono.roadmap.common.extensions.workitems.search;

/**
 * The issues a search of the host found.
 */
public interface IIssueSearchResult
{
}
