/*
 * Reports whether the agile add-on's license is valid by calling verify on its
 * GreenHopperLicenseManager, which is reached through a BundleServiceAccessor created on each
 * call. A failed verify yields false, unless checking has been switched off with setCheckEnabled,
 * in which case it yields true. Any exception that escapes the accessor is turned into
 * AgileNotAvailableException.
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

@Component("com.atlassian.rm.common.bridges.agile.license.AgileLicenseServiceBridge812")
@SupportedVersions (all = true)
public class AgileLicenseServiceBridge812 implements AgileLicenseServiceBridge
{
    private static final Log LOGGER = Log.with(AgileLicenseServiceBridge812.class);

    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;
    // Starts true and is read only when verify throws LicenseException, so it has no effect on
    // other failures.
    private boolean enabled;


    @Autowired
    public AgileLicenseServiceBridge812(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
        this.enabled = true;
    }

    @Override
    public boolean isLicensed() throws AgileNotAvailableException
    {
        try
        {
            // A new accessor is created on every call rather than kept in a field.
            BundleServiceAccessor<GreenHopperLicenseManager> serviceAccessor = bundleServiceAccessorProvider
                    .createServiceAccessor(GreenHopperLicenseManager.class);
            return serviceAccessor.perform(new ServiceCallback<GreenHopperLicenseManager, Boolean>()
            {
                @Override
                public Boolean perform(final GreenHopperLicenseManager serviceAccessor)
                {
                    try
                    {
                        // verify signals an invalid license only by throwing, so reaching the next
                        // line means licensed.
                        serviceAccessor.verify();
                        return true;
                    }
                    catch (LicenseException le)
                    {
                        // With checking disabled, an invalid license counts as licensed. For
                        // example, setCheckEnabled(false) followed by a LicenseException returns
                        // true and logs nothing.
                        if (!enabled)
                        {
                            return true;
                        }
                        LOGGER.debug("Agile license exception: " + le.getMessage());
                        return false;
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Catches any Exception from creating the accessor or running the callback and
            // rethrows it with the original as cause. This includes non-license exceptions from
            // verify if they escape perform.
            throw new AgileNotAvailableException(e);
        }
    }

    @Override
    public void setCheckEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

}
