/*
 * Abstract JUnit tests for whatever Query.Factory a subclass passes to the constructor. One test
 * builds a query from mandatory, optional and excluded term sub-queries and checks that each
 * term's values can be read back. The other expects the factory to refuse a numeric range query
 * with no limits.
 */
package com.atlassian.rm.common.bridges.lucene;

import com.google.common.collect.Sets;

import java.util.Collections;

import org.junit.Assert;
import org.junit.Test;

public abstract class BaseQueryTest
{
    private final Query.Factory queryFactory;

    BaseQueryTest(final Query.Factory queryFactory)
    {
        this.queryFactory = queryFactory;
    }

    @Test
    public void testGetStringValuesForParameter()
    {
        Query.Builder queryBuilder = queryFactory.createQueryBuilder();
        queryBuilder.addMandatorySubQuery(queryFactory.createTermQuery("term1", "value1"));
        queryBuilder.addOptionalSubQuery(queryFactory.createTermQuery("term2", "value2.1"));
        // term2 gets two optional values, so the lookup must return both as a set, in any order.
        queryBuilder.addOptionalSubQuery(queryFactory.createTermQuery("term2", "value2.2"));
        // Excluded clauses still count, so value3 is expected back for term3.
        queryBuilder.addExcludedQuery(queryFactory.createTermQuery("term3", "value3"));
        
        Query builtQuery = queryBuilder.build();

        Assert.assertEquals(Collections.singleton("value1"), builtQuery.getStringValuesForParameter("term1"));
        Assert.assertEquals(Sets.newHashSet("value2.1", "value2.2"), builtQuery.getStringValuesForParameter("term2"));
        Assert.assertEquals(Collections.singleton("value3"), builtQuery.getStringValuesForParameter("term3"));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void testCreateNumericRangeQueryWithNullLimits()
    {
        // With both bounds null the range is open at each end, and the factory must throw
        // UnsupportedOperationException.
        queryFactory.createNumericRangeQuery("name", null, null, false, false);
    }
}
