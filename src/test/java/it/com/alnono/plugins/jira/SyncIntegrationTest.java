/*
 * Declares public constants for two agile story keys, a plan id and two item ids. Its one test has
 * an empty body, so it passes whenever it runs.
 */
package it.com.alnono.plugins.jira;

import com.atlassian.rm.common.envtestutils.WiredTestCase;

import org.junit.Test;

public class SyncIntegrationTest extends WiredTestCase
{


    public static final String AGILE_STORY_P10 = "SCRUM-2";

    public static final String AGILE_STORY_P8 = "SCRUM-3";

    public static final String PLAN_ID = "1";

    public static final String JPO_STORY1 = "2";

    public static final String JPO_STORY2 = "3";
    
    
    @Test
    public void testDummy() throws Exception
    {
    }
}
