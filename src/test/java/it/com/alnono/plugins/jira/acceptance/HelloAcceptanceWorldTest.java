/*
 * Placeholder acceptance test in the OnDemandAcceptanceTest category whose single assertion
 * compares two equal literals and so always passes.
 */
package it.com.alnono.plugins.jira.acceptance;

import com.atlassian.rm.common.envtestutils.WiredTestCase;
import com.atlassian.test.categories.OnDemandAcceptanceTest;

import org.junit.Assert;
import org.junit.Test;
import org.junit.experimental.categories.Category;

@Category(OnDemandAcceptanceTest.class)
public class HelloAcceptanceWorldTest extends WiredTestCase
{
    @Test
    public void testFooBar()
    {
        Assert.assertEquals("foo", "foo");
    }
}
