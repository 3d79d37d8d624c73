/*
 * Abstract JUnit tests for a NumberValueConverter made by a TFactory that a subclass supplies,
 * with a fresh converter for each test. They check that a double survives a round trip through its
 * Lucene string and that null or empty strings read back as null.
 */
package com.atlassian.rm.common.bridges.lucene;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public abstract class NumberValueConverterTest
{
    private final TFactory<NumberValueConverter> factory;
    
    private NumberValueConverter numberValueConverter;
    
    NumberValueConverterTest(TFactory<NumberValueConverter> factory)
    {
        this.factory = factory;
    }

    @Before
    public void setUp()
    {
        numberValueConverter = factory.create();
    }

    @Test
    public void testDoubleConversion()
    {
        // 1728.125 is 1728 plus 1/8, exact in binary, so exact Double equality after the round
        // trip is a fair check.
        Double value = 1728.125D;
        String stringForLucene = numberValueConverter.getStringForLucene(value);
        Assert.assertTrue(stringForLucene.contains("."));
        Assert.assertEquals(value, numberValueConverter.getDoubleFromLucene(stringForLucene));
    }

    @Test
    public void testDoubleConversionNullString()
    {
        // nothing serialised - no value:
        Assert.assertNull(numberValueConverter.getDoubleFromLucene(null));
    }

    @Test
    public void testDoubleConversionEmptyString()
    {
        Assert.assertNull(numberValueConverter.getDoubleFromLucene(""));
    }
}
