/*
 * Reports whether the Agile license is valid by calling verify on a GreenHopperLicenseManager
 * reached through a BundleServiceAccessor. A normal return means licensed. A LicenseException
 * means unlicensed unless checking has been turned off with setCheckEnabled, in which case true is
 * still returned. The enabled flag starts true and is shared by every later isLicensed call on
 * this instance. Any other failure, including the lookup, becomes AgileNotAvailableException.
 */
package com.atlassian.jpo.agile.api.license;

import com.atlassian.extras.common.LicenseException;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.jpo.agile.api.service.BundleServiceAccessor;
import com.atlassian.jpo.agile.api.service.ServiceCallback;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.pocketknife.api.logging.Log;
import com.pyxis.greenhopper.jira.license.GreenHopperLicenseManager;

import org.springframework.stereotype.Component;

/**
 * Implementation of {@link AgileLicenseServiceBridge} which checks the GreenHopper license
 */
@Component
@SupportedVersions(all = true)
public class AgileLicenseServiceBridgeLegacyImpl implements AgileLicenseServiceBridge
{
    private final static Log LOGGER = Log.with(AgileLicenseServiceBridgeLegacyImpl.class);

    /**
     * Read only after verify has failed, so turning checking off never skips the verify call
     * itself.
     */
    private boolean enabled = true;

    @Override
    public boolean isLicensed() throws AgileNotAvailableException
    {
        try
        {
            BundleServiceAccessor<GreenHopperLicenseManager> serviceAccessor = new BundleServiceAccessor<GreenHopperLicenseManager>("com.pyxis.greenhopper.jira.license.GreenHopperLicenseManager");
            // The callback's Boolean is unboxed into the method's boolean result.
            return serviceAccessor.perform(new ServiceCallback<GreenHopperLicenseManager, Boolean>()
            {
                @Override
                public Boolean perform(GreenHopperLicenseManager licenseManager)
                {
                    try
                    {
                        //throws exception if the greenhopper license is not valid
                        licenseManager.verify();
                        return true;
                    }
                    catch (LicenseException licenseException)
                    {
                        if (!enabled)
                        {
                            // The license exception is dropped without logging, so a disabled
                            // check cannot be seen in the logs.
                            return true;
                        }
                        // Logged only at debug level; the exception stays inside the callback and
                        // the method falls through to false instead of reaching the outer catch.
                        LOGGER.debug("Agile license exception: " + licenseException.getMessage());
                    }
                    return false;
                }
            });
        }
        catch (Exception e)
        {
            throw new AgileNotAvailableException(e);
        }
    }

    @Override
    public void setCheckEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
