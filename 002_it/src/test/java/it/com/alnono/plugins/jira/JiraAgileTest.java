/*
 * Integration tests that check how the agile accessor reports availability and usability against
 * an agile add-on environment prepared per test from the @AgileRequirements settings. Spring
 * autowires the constructor with the accessor and the license service bridge proxy. The licensing
 * tests set the license check flag on the bridged service through the proxy before asserting, so
 * usability depends on both the licence state and that flag.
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

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class JiraAgileTest extends WiredTestCase {

    /**
     * Method-level rule applied around each test, alongside the class rule below.
     */
    @Rule
    public final WiredIntegrationTestMethodRule wiredIntegrationTestRule = WiredTestRuleFactory.methodRule();

    @ClassRule
    public static final WiredIntegrationTestClassRule WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory.classRule();

    private final JiraAgileAccessor agileAccessor;
    private final AgileLicenseServiceBridgeProxy licenseServiceBridgeProxy;

    @Autowired
    public JiraAgileTest(
            JiraAgileAccessor agileAccessor,
            AgileLicenseServiceBridgeProxy licenseServiceBridgeProxy
    ) {
        this.agileAccessor = agileAccessor;
        this.licenseServiceBridgeProxy = licenseServiceBridgeProxy;
    }

    @Test
    @AgileRequirements(installed = true)
    public void testAvailable() {
        // Availability only reflects installation, so no licence setup is needed here.
        Assert.assertTrue(agileAccessor.isAvailable());
    }

    @Test
    @AgileRequirements(installed = false)
    public void testUnavailable() {
        Assert.assertFalse(agileAccessor.isAvailable());
    }

    @Test
    @AgileRequirements(installed = true, licensed = AgileLicensing.Unlicensed)
    public void testAvailableAndNotLicensed() throws Exception {
        // enable license check to actually prevent agile usage
        licenseServiceBridgeProxy.get().setCheckEnabled(true);
        // With the check on and the add-on unlicensed, the accessor is expected to report it
        // unusable even though it is installed.
        Assert.assertFalse(agileAccessor.isUsable());
        // Switches the check back off after the assertion.
        licenseServiceBridgeProxy.get().setCheckEnabled(false);
    }

    @Test
    @AgileRequirements(installed = true, licensed = AgileLicensing.Licensed)
    public void testAvailableAndLicensedWithCheckDisabled() throws Exception {
        // disable license check to allow agile usage even if license is invalid
        licenseServiceBridgeProxy.get().setCheckEnabled(false);
        // The check was turned off just above, so usability is expected regardless of licence
        // validation.
        Assert.assertTrue(agileAccessor.isUsable());
    }
}
