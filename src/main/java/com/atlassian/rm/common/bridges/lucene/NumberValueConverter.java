package com.atlassian.rm.common.bridges.lucene;

/**
 * Converts numbers to the terms an index holds for them, and back.
 */
public interface NumberValueConverter
{
    /**
     * The term for the number, or null for null.
     */
    String getStringForLucene(Number numericValue);

    /**
     * The whole-number term is left to each index version's class.
     */
    String getStringForLucene(Long numericValue);

    String getStringForLucene(Double numericValue);

    /**
     * The number of the term; null for null or an empty term.
     */
    Double getDoubleFromLucene(String value);

    interface Factory extends TFactory<NumberValueConverter>
    {
    }
}
