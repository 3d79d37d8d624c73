/*
 * Checks that both deepDiff implementations report the same single key for the two JSON texts
 * below.
 */
package com.atlassian.rm.jpo.api.utils;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Arrays of objects are compared object by object, and arrays of values in any order.
 */
public class JsonComparisonUtilsTest
{
    /**
     * The ids differ only in order and the items only in the v of the second item, index 1, so
     * "$.items.[1].v" is the only difference left.
     */
    private static final String LEFT = "{\"ids\": [2, 1], \"items\": [{\"id\": 1, \"v\": \"a\"}, {\"id\": 2, \"v\": \"b\"}, {\"id\": 3, \"v\": \"c\"}]}";
    private static final String RIGHT = "{\"ids\": [1, 2], \"items\": [{\"id\": 1, \"v\": \"a\"}, {\"id\": 2, \"v\": \"x\"}, {\"id\": 3, \"v\": \"c\"}]}";

    @Test
    public void onlyTheFieldThatDiffersInAnArrayOfObjectsIsReported() throws Exception
    {
        assertThat(JsonComparisonUtils.deepDiff(LEFT, RIGHT)).containsOnlyKeys("$.items.[1].v");
        assertThat(JsonComparisonTestUtils.deepDiff(LEFT, RIGHT)).containsOnlyKeys("$.items.[1].v");
    }
}
