/*
 * Integration test asserting which distribution the running instance is detected as. The wired
 * rules set up the environment, and Spring injects the instance's FeatureManager through the
 * constructor. The test passes that manager to both Distribution checks and expects isBTF to be
 * true and isOnDemand to be false.
 */
package it.com.alnono.plugins.jira;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestClassRule;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestMethodRule;
import com.atlassian.rm.common.envtestutils.WiredTestCase;
import com.atlassian.rm.common.envtestutils.WiredTestRuleFactory;
import com.alnono.roadmap.jira.common.components.utils.Distribution;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class DistributionUtilTest extends WiredTestCase {

    @Rule
    public final WiredIntegrationTestMethodRule wiredIntegrationTestRule = WiredTestRuleFactory.methodRule();

    @ClassRule
    public static final WiredIntegrationTestClassRule WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory.classRule();

    private final FeatureManager featureManager;

    @Autowired
    public DistributionUtilTest(FeatureManager featureManager)
    {
        // Kept for the test, which hands it to Distribution rather than calling it directly.
        this.featureManager = featureManager;
    }

    @Test
    public void testDistribution() {
        // Both checks read the same injected FeatureManager, so they are expected to disagree:
        // true here and false on the next line.
        Assert.assertTrue(Distribution.isBTF(featureManager));
        Assert.assertFalse(Distribution.isOnDemand(featureManager));
    }

}
