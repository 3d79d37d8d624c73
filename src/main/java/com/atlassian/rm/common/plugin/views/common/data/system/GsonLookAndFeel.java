package com.atlassian.rm.common.plugin.views.common.data.system;

/**
 * How the host shows dates and times: its formats and the offsets (milliseconds, without daylight saving) of its
 * own time zone and of the server's.
 */
public class GsonLookAndFeel
{
    private final String dateFormat;
    private final String dateTimeFormat;
    private final int jiraTimeZoneOffset;
    private final int serverTimeZoneOffset;

    /**
     * Every value is stored as given, without checks. Offsets are milliseconds, so UTC+10 is
     * 36,000,000; every real zone offset fits an int.
     */
    public GsonLookAndFeel(final String dateFormat, final String dateTimeFormat, final int jiraTimeZoneOffset, final int serverTimeZoneOffset)
    {
        this.dateFormat = dateFormat;
        this.dateTimeFormat = dateTimeFormat;
        this.jiraTimeZoneOffset = jiraTimeZoneOffset;
        this.serverTimeZoneOffset = serverTimeZoneOffset;
    }

    public String getDateFormat()
    {
        return dateFormat;
    }

    public String getDateTimeFormat()
    {
        return dateTimeFormat;
    }

    public int getJiraTimeZoneOffset()
    {
        return jiraTimeZoneOffset;
    }

    public int getServerTimeZoneOffset()
    {
        return serverTimeZoneOffset;
    }
}
