/*
 * Builds the plug-in information answer on each getData call. The version comes from the plug-in's
 * metadata. The support entitlement number comes from the licence manager's current licence, which
 * is looked up again on every call. Two Option checks in sequence pick the number, with the shared
 * placeholder as the fallback.
 */
package com.atlassian.rm.common.plugin.views.common.data.plugin;

import com.atlassian.rm.common.core.meta.PluginMetaData;
import com.atlassian.rm.common.plugin.views.common.data.common.GsonDataProvider;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The plug-in's version and support entitlement number ("Unknown" without a licence or a number).
 */
@Component("com.atlassian.rm.common.plugin.views.common.data.plugin.PluginInformationProvider")
public class PluginInformationProvider implements GsonDataProvider<GsonPluginInformation>
{
    private static final String UNKNOWN = "Unknown";

    private final PluginLicenseManager pluginLicenseManager;
    private final PluginMetaData pluginMetaData;

    @Autowired
    public PluginInformationProvider(final PluginLicenseManager pluginLicenseManager, final PluginMetaData pluginMetaData)
    {
        this.pluginLicenseManager = pluginLicenseManager;
        this.pluginMetaData = pluginMetaData;
    }

    @Override
    public GsonPluginInformation getData()
    {
        final Option<PluginLicense> license = pluginLicenseManager.getLicense();
        // With no licence, or a licence without a number, sen stays none, so the next line passes
        // "Unknown" instead.
        final Option<String> sen = license.isDefined() ? license.get().getSupportEntitlementNumber() : Option.<String>none();
        return new GsonPluginInformation(pluginMetaData.getVersion().toString(), sen.isDefined() ? sen.get() : UNKNOWN);
    }
}
