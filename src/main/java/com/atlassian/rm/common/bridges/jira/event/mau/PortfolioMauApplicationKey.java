package com.atlassian.rm.common.bridges.jira.event.mau;

/**
 * The application key the plug-in's monthly-active-user events are counted under.
 */
final class PortfolioMauApplicationKey
{
    /**
     * Package-private, so only code in this package can read it.
     */
    static final String KEY = "portfolio";

    private PortfolioMauApplicationKey()
    {
    }
}
