/*
 * Answers whether the jira-software application is licensed by asking Jira's application
 * authorization service, behind a check that callers can switch off at runtime.
 */
package com.atlassian.rm.common.bridges.agile.license;

import com.atlassian.application.api.ApplicationKey;
import com.atlassian.jira.application.ApplicationAuthorizationService;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * See {@link AgileLicenseServiceBridge}
 */
@Component("com.atlassian.rm.common.bridges.agile.license.AgileLicenseServiceBridgeCloud")
@SupportedVersions(all = true)
public class AgileLicenseServiceBridgeCloud implements AgileLicenseServiceBridge
{
    private static final ApplicationKey JIRA_SOFTWARE = ApplicationKey.valueOf("jira-software");

    private final ApplicationAuthorizationService applicationAuthorizationService;

    /**
     * Starts true in the constructor; because it is a single field on the component, a call to
     * setCheckEnabled changes the answer for every later caller, not just the one that made it.
     */
    private boolean enabled;

    @Autowired
    public AgileLicenseServiceBridgeCloud(final ApplicationAuthorizationService applicationAuthorizationService)
    {
        this.applicationAuthorizationService = applicationAuthorizationService;
        this.enabled = true;
    }

    @Override
    public boolean isLicensed()
    { 
        // Short-circuits: while the check is disabled the service is never called and the result
        // is true; otherwise licensed means the service reports no licensing access errors for
        // jira-software.
        return !enabled || applicationAuthorizationService.hasNoLicensingAccessErrors(JIRA_SOFTWARE);
    }

    @Override
    public void setCheckEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }
}
