// Stand-in for the host's plug-in licence manager API: the licence of the calling plug-in.
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

public interface PluginLicenseManager
{
    /**
     * The plug-in's licence; none when no licence is installed for it.
     */
    Option<PluginLicense> getLicense();
}
