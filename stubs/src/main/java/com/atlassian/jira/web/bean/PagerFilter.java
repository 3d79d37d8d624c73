// Stand-in for the issue tracker's API: which page of search results to read.
package com.atlassian.jira.web.bean;

/**
 * A page starts at a 0-based position and holds at most max results; a max of -1 reads every result.
 */
public class PagerFilter
{
    private final int start;
    private final int max;

    public PagerFilter(final int start, final int max)
    {
        this.start = start;
        this.max = max;
    }

    /**
     * The page of max results that holds the result at position index.
     */
    public static PagerFilter newPageAlignedFilter(final int index, final int max)
    {
        return new PagerFilter(max > 0 ? index - index % max : 0, max);
    }

    public static PagerFilter getUnlimitedFilter()
    {
        return new PagerFilter(0, -1);
    }

    public int getStart()
    {
        return start;
    }

    public int getMax()
    {
        return max;
    }
}
