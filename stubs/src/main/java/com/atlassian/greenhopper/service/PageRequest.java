// Stand-in for the agile add-on's API: which page of a listing to return; a null limit means all.
package com.atlassian.greenhopper.service;

public class PageRequest
{
    private final long start;
    private final Integer limit;

    PageRequest(final long start, final Integer limit)
    {
        this.start = start;
        this.limit = limit;
    }

    public long getStart()
    {
        return start;
    }

    public Integer getLimit()
    {
        return limit;
    }
}
