/*
 * Reports whether Agile holds a valid license by running the Agile license manager's verify call
 * through a bundle service accessor. A failed verification yields false, unless checking has been
 * switched off with setCheckEnabled, in which case it yields true. Any other exception, including
 * failure to obtain the service, is rethrown as AgileNotAvailableException. Callers can therefore
 * tell an unlicensed Agile from an unreachable one.
 */
package com.atlassian.rm.common.bridges.agile.license;

import com.atlassian.extras.common.LicenseException;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.pyxis.greenhopper.jira.license.GreenHopperLicenseManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Agile in the Cloud. Checks if the Agile service is licensed. This is different from whether the user
 * is authorized to access the service.
 */
@SupportedVersions(all = true)
@Component("com.atlassian.rm.common.bridges.agile.license.AgileLicenseServiceBridgeCloud")
public class AgileLicenseServiceBridgeCloud implements AgileLicenseServiceBridge
{
    private static final Log LOGGER = Log.with(AgileLicenseServiceBridgeCloud.class);

    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;
    /**
     * Starts true. It is read inside the callback on each isLicensed call, so a change made
     * through setCheckEnabled applies to the next check.
     */
    private boolean enabled;

    @Autowired
    public AgileLicenseServiceBridgeCloud(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
        this.enabled = true;
    }

    @Override
    public boolean isLicensed() throws AgileNotAvailableException
    {
        try
        {
            // A new accessor is created on every call, so no service reference is kept between
            // checks.
            final BundleServiceAccessor<GreenHopperLicenseManager> serviceAccessor = bundleServiceAccessorProvider
                .createServiceAccessor(GreenHopperLicenseManager.class);
            return serviceAccessor.perform(new ServiceCallback<GreenHopperLicenseManager, Boolean>()
            {
                @Override
                public Boolean perform (final GreenHopperLicenseManager licenseManager)
                {
                    try
                    {
                        // A successful verify alone means licensed; the enabled flag is only
                        // consulted after verify throws.
                        licenseManager.verify();
                        return true;
                    }
                    catch (LicenseException e)
                    {
                        if (!enabled)
                        {
                            // With checking off, a license failure is reported as licensed and
                            // nothing is logged.
                            return true;
                        }
                        LOGGER.debug("Agile license exception: " + e.getMessage());
                    }
                    return false;
                }
            });
        }
        catch (Exception e)
        {
            // Wraps anything the accessor or callback throws, apart from LicenseException, which
            // is handled inside the callback.
            throw new AgileNotAvailableException(e);
        }
    }

    @Override
    public void setCheckEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }
}
