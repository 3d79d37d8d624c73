/*
 * Reports whether the agile plugin's license is valid by getting its license manager through a
 * bundle service accessor and calling verify on it. A mutable enabled flag decides how a failed
 * check is treated. It is true from construction and is changed through setCheckEnabled. When
 * checking is off, a LicenseException still yields true. Any exception thrown while creating the
 * accessor or running the callback is wrapped in AgileNotAvailableException.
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

@Component(AgileLicenseServiceBridgeImpl.COMPONENT_NAME)
@SupportedVersions(all = true)
public class AgileLicenseServiceBridgeImpl implements AgileLicenseServiceBridge
{
    static final String COMPONENT_NAME = "com.atlassian.rm.common.bridges.agile.license.AgileLicenseServiceBridgeImpl";
    private static final Log LOGGER = Log.with(AgileLicenseServiceBridgeImpl.class);
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;
    /**
     * Not final because setCheckEnabled can change it after construction. The callback reads it
     * only when verify fails, so the value at that moment is the one that counts.
     */
    private boolean enabled;

    @Autowired
    public AgileLicenseServiceBridgeImpl(BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
        this.enabled = true;
    }

    @Override
    public boolean isLicensed() throws AgileNotAvailableException
    {
        try
        {
            BundleServiceAccessor<GreenHopperLicenseManager> serviceAccessor = bundleServiceAccessorProvider
                    .createServiceAccessor(GreenHopperLicenseManager.class);
            return serviceAccessor.perform(new ServiceCallback<GreenHopperLicenseManager, Boolean>()
            {
                @Override
                public Boolean perform(GreenHopperLicenseManager licenseManager)
                {
                    try
                    {
                        licenseManager.verify();
                        return true;
                    }
                    catch (LicenseException e)
                    {
                        // With checking switched off, a failed verification counts as licensed, so
                        // the debug message below is logged only when checking is on.
                        if (!enabled)
                        {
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
            // Catching Exception also covers runtime failures from the accessor, so callers see
            // one checked exception type for any failure in the lookup or the call.
            throw new AgileNotAvailableException(e);
        }
    }

    public void setCheckEnabled(boolean enableChecking)
    {
        enabled = enableChecking;
    }

}
