/*
 * Chooses which license data to report. It always reads the product license through the product
 * bridge first and returns it when the data center bundling feature flag is on and that license is
 * valid. Otherwise it asks the plugin license service, passing the product license validity and
 * the flag so that service can make the choice. The class keeps no state beyond its three injected
 * collaborators.
 */
package com.alnono.roadmap.jira.common.components.extension.licenses;

import com.atlassian.rm.common.bridges.jira.license.LicenseData;
import com.atlassian.rm.common.bridges.jira.license.PluginLicenseServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.license.ProductLicenseServiceBridgeProxy;
import com.alnono.roadmap.common.extensions.features.FeatureExtension;
import com.alnono.roadmap.common.extensions.licenses.LicenseExtension;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraLicenseExtension implements LicenseExtension
{
    private final FeatureExtension featureExtension;
    private final PluginLicenseServiceBridgeProxy pluginLicenseServiceBridgeProxy;
    private final ProductLicenseServiceBridgeProxy productLicenseServiceBridgeProxy;

    @Autowired
    public JiraLicenseExtension(FeatureExtension featureExtension, PluginLicenseServiceBridgeProxy pluginLicenseServiceBridgeProxy,
                                ProductLicenseServiceBridgeProxy productLicenseServiceBridgeProxy)
    {
        this.featureExtension = featureExtension;
        this.pluginLicenseServiceBridgeProxy = pluginLicenseServiceBridgeProxy;
        this.productLicenseServiceBridgeProxy = productLicenseServiceBridgeProxy;
    }

    /**
     * Calls get() on the bridge proxy on every call, so this class never holds on to a service
     * instance.
     */
    public LicenseData getProductLicense()
    {
        return productLicenseServiceBridgeProxy.get().getLicenseData();
    }

    @Override
    public LicenseData getLicenseData()
    {
        LicenseData productLicenseData = getProductLicense();

        boolean dcBundlingEnabled = featureExtension.isDcBundlingEnabled();
        // The product license is used only when both conditions hold; a valid product license with
        // the flag off still goes to the plugin service.
        if (dcBundlingEnabled && productLicenseData.isValid())
        {
            return productLicenseData;
        }
        else
        {
            // For example, with the flag on and an invalid product license, the plugin service is
            // called with (false, true).
            return pluginLicenseServiceBridgeProxy.get().getLicenseData(productLicenseData.isValid(), dcBundlingEnabled);
        }
    }
}
