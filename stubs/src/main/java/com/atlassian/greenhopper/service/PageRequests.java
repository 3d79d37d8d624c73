// Stand-in for the agile add-on's API: page requests.
package com.atlassian.greenhopper.service;

public final class PageRequests
{
    private PageRequests()
    {
    }

    public static PageRequest request(final Long start, final int limit)
    {
        return new PageRequest(start == null ? 0 : start, limit);
    }

    public static PageRequest all()
    {
        return new PageRequest(0, null);
    }
}
