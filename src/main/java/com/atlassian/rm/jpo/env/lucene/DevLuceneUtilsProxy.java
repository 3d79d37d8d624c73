/*
 * Stubs the date conversions for development mode. Every method ignores its argument and returns
 * 0L or null, so callers get 0L for any time and null for any date string.
 */
package com.atlassian.rm.jpo.env.lucene;

import org.springframework.stereotype.Component;

/**
 * Mocking lucene utils methods.
 */
@Component("com.atlassian.rm.jpo.env.lucene.DevLuceneUtilsProxy")
class DevLuceneUtilsProxy implements EnvironmentLuceneUtilsProxy
{
    @Override
    public long getTimeFromISODateString(String isoFormat)
    {
        // Any input, including null or malformed text, yields 0L, since no parsing takes place.
        return 0L;
    }

    @Override
    public String getUtcTimeIsoDateStringFromUctTime(long timeValue)
    {
        return null;
    }

    @Override
    public String getISODateStringFromTime(long timeValue)
    {
        return null;
    }

    @Override
    public long getTimeFromDateString(String indexValue)
    {
        return 0L;
    }

    @Override
    public String getStringFromTime(long timeValue)
    {
        return null;
    }
}
