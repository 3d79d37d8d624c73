/*
 * Gathers the host's settings and the current request into one system-information answer on each
 * getData call. Most values are application properties read through property, which gives an
 * absent Optional when a key has no value. number turns the working-time values into Doubles or
 * null. The addresses are built from the current request's context path, so getData needs an HTTP
 * request in hand. Subclasses supply the dependencies and the REST key through the protected
 * constructor.
 */
package com.atlassian.rm.common.plugin.views.common.data.system;

import com.atlassian.jira.config.properties.JiraProperties;
import com.atlassian.jira.util.BuildUtilsInfo;
import com.atlassian.jira.web.HttpServletVariables;
import com.atlassian.rm.common.env.permissions.EnvironmentGlobalPermissionsService;
import com.atlassian.rm.common.env.properties.ApplicationPropertiesAccessor;
import com.atlassian.rm.common.plugin.views.common.data.common.GsonDataProvider;
import com.google.common.base.Optional;

import java.util.TimeZone;

/**
 * The host's title, version, working time, addresses (relative to the request's context path; the REST address of
 * the plug-in's REST module, known by its key), date formats and time zones, and whether the user administers it.
 */
public abstract class BaseSystemInformationProvider implements GsonDataProvider<GsonSystemInformation>
{
    private final BuildUtilsInfo buildUtilsInfo;
    private final HttpServletVariables httpServletVariables;
    private final EnvironmentGlobalPermissionsService globalPermissionsService;
    private final ApplicationPropertiesAccessor applicationPropertiesAccessor;
    private final JiraProperties jiraProperties;
    /**
     * Becomes the path segment between "/rest/" and "/1.0" of the REST address.
     */
    private final String restKey;

    protected BaseSystemInformationProvider(final BuildUtilsInfo buildUtilsInfo, final HttpServletVariables httpServletVariables,
                                            final EnvironmentGlobalPermissionsService globalPermissionsService,
                                            final ApplicationPropertiesAccessor applicationPropertiesAccessor,
                                            final JiraProperties jiraProperties, final String restKey)
    {
        this.buildUtilsInfo = buildUtilsInfo;
        this.httpServletVariables = httpServletVariables;
        this.globalPermissionsService = globalPermissionsService;
        this.applicationPropertiesAccessor = applicationPropertiesAccessor;
        this.jiraProperties = jiraProperties;
        this.restKey = restKey;
    }

    @Override
    public GsonSystemInformation getData()
    {
        // The context path is, for example, "/jira", or "" at the server root. With restKey "abc",
        // the REST address is then "/jira/rest/abc/1.0".
        final String baseUrl = httpServletVariables.getHttpRequest().getContextPath();
        final Optional<String> jiraTimeZone = property("jira.default.timezone");
        final TimeZone serverTimeZone = TimeZone.getDefault();
        // If "jira.default.timezone" has no value, the server's zone is used. Raw offsets leave
        // out daylight saving, so a zone at UTC+1 gives 3600000 all year.
        final GsonLookAndFeel lookAndFeel = new GsonLookAndFeel(property("jira.lf.date.dmy").orNull(), property("jira.lf.date.complete").orNull(),
                (jiraTimeZone.isPresent() ? TimeZone.getTimeZone(jiraTimeZone.get()) : serverTimeZone).getRawOffset(), serverTimeZone.getRawOffset());
        // The avatar address ends in "avatarId=" with nothing after it when the default avatar id
        // property has no value.
        return new GsonSystemInformation(property("jira.title").orNull(), buildUtilsInfo.getVersion(),
                number(property("jira.timetracking.hours.per.day")), number(property("jira.timetracking.days.per.week")),
                baseUrl, baseUrl + "/rest/" + restKey + "/1.0",
                baseUrl + "/secure/useravatar?size=small&avatarId=" + property("jira.avatar.user.default.id").or(""),
                globalPermissionsService.isCurrentUserAdmin(), jiraProperties.isVertigoMode(), lookAndFeel);
    }

    private Optional<String> property(final String key)
    {
        return applicationPropertiesAccessor.getPropertyValueOrDefault(key);
    }

    private static Double number(final Optional<String> value)
    {
        // "8" gives 8.0. Text that Double.valueOf cannot parse throws NumberFormatException out of
        // getData.
        return value.isPresent() ? Double.valueOf(value.get()) : null;
    }
}
