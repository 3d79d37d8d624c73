/*
 * Checks whether Agile is licensed by calling verify on the GreenHopperLicenseManager looked up
 * from the OSGi bundle context on each call. The enabled flag is true after construction and is
 * changed through setCheckEnabled; it decides how a LicenseException is treated. When checking is
 * on, such an exception counts as unlicensed, and when it is off, it is ignored. Any other
 * exception from the lookup or the call becomes AgileNotAvailableException.
 */
package com.atlassian.jpo.agile.api.license;

import com.atlassian.extras.common.LicenseException;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.jpo.agile.api.service.BundleServiceAccessor;
import com.atlassian.jpo.agile.api.service.ServiceCallback;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.pocketknife.api.logging.Log;
import com.pyxis.greenhopper.jira.license.GreenHopperLicenseManager;

import org.osgi.framework.BundleContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(all = true)
public class AgileLicenseServiceBridge640 implements AgileLicenseServiceBridge
{
	private static final Log LOGGER = Log.with(AgileLicenseServiceBridge640.class);

	private final BundleContext bundleContext;
	/**
	 * Read inside the callback during each isLicensed call, so a change made through
	 * setCheckEnabled applies from the next check on.
	 */
	private boolean enabled;

    @Autowired
    public AgileLicenseServiceBridge640(final BundleContext bundleContext)
	{
		this.bundleContext = bundleContext;
        enabled = true;
	}

	@Override
	public boolean isLicensed() throws AgileNotAvailableException
	{
		try
		{
            BundleServiceAccessor<GreenHopperLicenseManager> serviceAccessor = new BundleServiceAccessor<GreenHopperLicenseManager>(bundleContext, GreenHopperLicenseManager.class.getName());

			return serviceAccessor.perform(new ServiceCallback<GreenHopperLicenseManager, Boolean>()
			{
				@Override
				public Boolean perform(final GreenHopperLicenseManager licenseManager)
				{
					try
					{
                        licenseManager.verify();
						return true;
					}
					catch (LicenseException licenseException)
					{
                        // If the boolean has been set that we don't care about license exceptions then pass
                        if (!enabled)
                        {
                            return true;
                        }
						// The exception is only logged at debug level and not rethrown, so a
						// failed license reads as false rather than as an unavailable Agile.
						LOGGER.debug("Agile license exception: " + licenseException.getMessage());
						return false;
					}
				}
			});
		}
		catch (Exception e)
		{
			throw new AgileNotAvailableException(e);
		}
	}

    @Override
    public void setCheckEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }
}
