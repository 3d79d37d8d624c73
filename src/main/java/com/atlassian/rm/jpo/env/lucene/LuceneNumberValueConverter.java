package com.atlassian.rm.jpo.env.lucene;

import com.atlassian.rm.common.bridges.lucene.NumberValueConverter;
import com.atlassian.rm.common.bridges.lucene.NumberValueConverter73;

/**
 * Whole numbers as the issue index holds them (the Lucene bridge's term form), for values the plug-in adds to it.
 */
public class LuceneNumberValueConverter
{
    private final NumberValueConverter converter = new NumberValueConverter73.Factory().create();

    /**
     * The value is handed to the converter without a null check.
     */
    public String getStringForLucene(final Long value)
    {
        return converter.getStringForLucene(value);
    }
}
