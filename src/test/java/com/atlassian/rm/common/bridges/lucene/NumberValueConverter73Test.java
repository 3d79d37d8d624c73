package com.atlassian.rm.common.bridges.lucene;

/**
 * Runs the shared number conversion contract against the Lucene 7.3 converter.
 */
public class NumberValueConverter73Test extends NumberValueConverterTest
{
    /**
     * Only the factory is chosen here. Every case comes from NumberValueConverterTest.
     */
    public NumberValueConverter73Test()
    {
        super(new NumberValueConverter73.Factory());
    }
}
