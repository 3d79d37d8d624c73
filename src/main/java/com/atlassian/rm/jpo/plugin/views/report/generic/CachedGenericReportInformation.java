package com.atlassian.rm.jpo.plugin.views.report.generic;

import com.atlassian.rm.jpo.core.report.generic.GenericReport;

/**
 * A shared report as its page of the current request shows it: its title and whether it shows its toolbar.
 */
public class CachedGenericReportInformation
{
    private final String title;
    private final boolean showToolbar;
    private final GenericReport report;

    public CachedGenericReportInformation(final String title, final boolean showToolbar, final GenericReport report)
    {
        this.title = title;
        this.showToolbar = showToolbar;
        this.report = report;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isShowToolbar()
    {
        return showToolbar;
    }

    public GenericReport getReport()
    {
        return report;
    }
}
