package com.atlassian.rm.common.bridges.lucene;

/**
 * Runs the shared query contract against the Lucene 7.3 queries.
 */
public class Query73Test extends BaseQueryTest
{
    /**
     * Only the factory is chosen here. Every case comes from BaseQueryTest.
     */
    public Query73Test()
    {
        super(new Query73.Factory());
    }
}
