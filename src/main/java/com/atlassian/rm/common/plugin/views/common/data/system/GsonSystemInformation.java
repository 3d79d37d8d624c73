/*
 * An immutable value holding the host settings that BaseSystemInformationProvider gathers for the
 * plug-in's pages; each getter returns its field unchanged.
 */
package com.atlassian.rm.common.plugin.views.common.data.system;

/**
 * The host as the plug-in's pages see it.
 */
public class GsonSystemInformation
{
    private final String jiraTitle;
    private final String jiraVersion;
    /**
     * Hours in a working day, from the host's time-tracking settings; null when the provider finds
     * no property value.
     */
    private final Double jiraHoursPerDay;
    /**
     * Days in a working week, from the host's time-tracking settings; null when the provider finds
     * no property value.
     */
    private final Double jiraDaysPerWeek;
    /**
     * The request's context path, "" at the server root; the two addresses below start with it.
     */
    private final String baseUrl;
    /**
     * The base URL followed by "/rest/", the plug-in's REST key and "/1.0".
     */
    private final String restUrl;
    /**
     * Relative address of the small default user avatar, holding the default avatar id from the
     * host's properties.
     */
    private final String defaultUserAvatar;
    /**
     * Whether the user of the request that built this value administers the host.
     */
    private final boolean isAdmin;
    private final boolean isVertigo;
    private final GsonLookAndFeel lookAndFeel;

    public GsonSystemInformation(final String jiraTitle, final String jiraVersion, final Double jiraHoursPerDay, final Double jiraDaysPerWeek,
                                 final String baseUrl, final String restUrl, final String defaultUserAvatar, final boolean isAdmin,
                                 final boolean isVertigo, final GsonLookAndFeel lookAndFeel)
    {
        this.jiraTitle = jiraTitle;
        this.jiraVersion = jiraVersion;
        this.jiraHoursPerDay = jiraHoursPerDay;
        this.jiraDaysPerWeek = jiraDaysPerWeek;
        this.baseUrl = baseUrl;
        this.restUrl = restUrl;
        this.defaultUserAvatar = defaultUserAvatar;
        this.isAdmin = isAdmin;
        this.isVertigo = isVertigo;
        this.lookAndFeel = lookAndFeel;
    }

    public String getJiraTitle()
    {
        return jiraTitle;
    }

    public String getJiraVersion()
    {
        return jiraVersion;
    }

    public Double getJiraHoursPerDay()
    {
        return jiraHoursPerDay;
    }

    public Double getJiraDaysPerWeek()
    {
        return jiraDaysPerWeek;
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public String getRestUrl()
    {
        return restUrl;
    }

    public String getDefaultUserAvatar()
    {
        return defaultUserAvatar;
    }

    public boolean getIsAdmin()
    {
        return isAdmin;
    }

    public boolean getIsVertigo()
    {
        return isVertigo;
    }

    public GsonLookAndFeel getLookAndFeel()
    {
        return lookAndFeel;
    }
}
