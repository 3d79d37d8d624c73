/*
 * Integration tests in a wired environment that check how the agile accessor reports availability
 * and usability under the agile install and licensing states each test declares through its
 * annotation. Spring injects the accessor and the license-service proxy through the constructor,
 * while the method and class rules drive the wired environment around each test and the whole
 * class. The license check on the proxied service is switched inside the tests themselves, so its
 * state is shared between them.
 */
package it.com.alnono.plugins.jira;

import com.atlassian.rm.common.bridges.agile.license.AgileLicenseServiceBridgeProxy;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestClassRule;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestMethodRule;
import com.atlassian.rm.common.envtestutils.WiredTestCase;
import com.atlassian.rm.common.envtestutils.WiredTestRuleFactory;
import com.atlassian.rm.common.envtestutils.annotations.AgileLicensing;
import com.atlassian.rm.common.envtestutils.annotations.AgileRequirements;
import com.alnono.roadmap.jira.common.components.agile.JiraAgileAccessor;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JiraAgileTest extends WiredTestCase {

    @Rule
    public final WiredIntegrationTestMethodRule wiredIntegrationTestRule = WiredTestRuleFactory.methodRule();

    @ClassRule
    public static final WiredIntegrationTestClassRule
            WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory.classRule();

    private final JiraAgileAccessor agileAccessor;
    private final AgileLicenseServiceBridgeProxy licenseServiceBridgeProxy;

    /**
     * Constructor injection keeps both collaborators final for the life of the test instance.
     */
    @Autowired
    public JiraAgileTest(JiraAgileAccessor agileAccessor,
                         AgileLicenseServiceBridgeProxy licenseServiceBridgeProxy) {
        this.agileAccessor = agileAccessor;
        this.licenseServiceBridgeProxy = licenseServiceBridgeProxy;
    }

    @Test
    @AgileRequirements
    public void testAvailable() {
        assertTrue(agileAccessor.isAvailable());
    }

    @Test
    @AgileRequirements(installed = false)
    public void testUnavailable() {
        assertFalse(agileAccessor.isAvailable());
    }

    @Test
    @AgileRequirements(licensed = AgileLicensing.Unlicensed)
    public void testAvailableAndNotLicensed() throws Exception {
        // The check is enabled so the unlicensed setup makes isUsable false, then disabled again
        // so later tests see it off; a failing assertion skips that reset.
        licenseServiceBridgeProxy.get().setCheckEnabled(true);
        assertFalse(agileAccessor.isUsable());
        licenseServiceBridgeProxy.get().setCheckEnabled(false);
    }

    @Test
    @AgileRequirements(licensed = AgileLicensing.Licensed)
    public void testAvailableAndLicensedWithCheckDisabled() throws Exception {
        // With the check disabled, the licensed setup is expected to be usable.
        licenseServiceBridgeProxy.get().setCheckEnabled(false);
        assertTrue(agileAccessor.isUsable());
    }
}
