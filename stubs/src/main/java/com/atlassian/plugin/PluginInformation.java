// Stand-in for the host's plug-in framework: a plug-in's descriptive information.
package com.atlassian.plugin;

public class PluginInformation
{
    private String version;

    public String getVersion()
    {
        return version;
    }

    public void setVersion(final String version)
    {
        this.version = version;
    }
}
