package com.atlassian.rm.jpo.plugin.views.report.generic;

/**
 * A shared report as its page of the current request shows it: its title.
 */
public class CachedGenericReportInformation
{
    /**
     * The only detail of the report the page keeps.
     */
    private final String title;

    public CachedGenericReportInformation(final String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }
}
