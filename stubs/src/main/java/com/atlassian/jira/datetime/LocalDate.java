// Stand-in for the issue tracker's API: a calendar date without time or zone, counted in days since 1970-01-01.
package com.atlassian.jira.datetime;

public final class LocalDate
{
    private final java.time.LocalDate date;

    public LocalDate(final long epochDays)
    {
        this.date = java.time.LocalDate.ofEpochDay(epochDays);
    }

    public LocalDate(final int year, final int month, final int day)
    {
        this.date = java.time.LocalDate.of(year, month, day);
    }

    public int getYear()
    {
        return date.getYear();
    }

    /**
     * 1 to 12.
     */
    public int getMonth()
    {
        return date.getMonthValue();
    }

    public int getDay()
    {
        return date.getDayOfMonth();
    }

    public long getEpochDays()
    {
        return date.toEpochDay();
    }
}
