package com.atlassian.rm.jpo.env.lucene;

/**
 * Converts between times (milliseconds) and the forms the environment's issue index holds dates and days in.
 */
public interface EnvironmentLuceneUtilsProxy
{
    /**
     * Midnight UTC of the day an index day string names.
     */
    long getTimeFromISODateString(String isoFormat);

    /**
     * The UTC day of the time as an index day string.
     */
    String getUtcTimeIsoDateStringFromUctTime(long timeValue);

    /**
     * The local day of the time as an index day string.
     */
    String getISODateStringFromTime(long timeValue);

    /**
     * Reads a date as the index stores it into milliseconds.
     */
    long getTimeFromDateString(String indexValue);

    /**
     * Writes a time in the index's date form, not the day strings of the ISO methods.
     */
    String getStringFromTime(long timeValue);
}
