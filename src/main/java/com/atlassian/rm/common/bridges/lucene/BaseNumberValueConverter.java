/*
 * Dispatches a Number to the Long or Double form by its boxed type, leaves the Long term to
 * subclasses, and reads every term back as Double.
 */
package com.atlassian.rm.common.bridges.lucene;

/**
 * Decimal numbers are held as their decimal text (1728.125 as "1728.125"); whole numbers as the version's own term
 * (getStringForLucene(Long)).
 */
public abstract class BaseNumberValueConverter implements NumberValueConverter
{
    @Override
    public String getStringForLucene(final Number numericValue)
    {
        if (numericValue == null)
        {
            return null;
        }
        // Integer, Short and Byte widen to long and share the whole-number term. Float, BigDecimal
        // and any other Number go through doubleValue, so 2.5f becomes "2.5".
        if (numericValue instanceof Long || numericValue instanceof Integer || numericValue instanceof Short || numericValue instanceof Byte)
        {
            return getStringForLucene(numericValue.longValue());
        }
        return getStringForLucene(numericValue.doubleValue());
    }

    @Override
    public String getStringForLucene(final Double numericValue)
    {
        return numericValue == null ? null : numericValue.toString();
    }

    @Override
    public Double getDoubleFromLucene(final String value)
    {
        // An empty term maps to null instead of reaching Double.valueOf; other non-numeric text
        // still throws NumberFormatException.
        return value == null || value.isEmpty() ? null : Double.valueOf(value);
    }
}
