/*
 * Tests BaseSystemInformationProvider through a small subclass whose last constructor argument is
 * "foo". setup stubs the build version, the application properties read through the accessor, the
 * request context path, the admin check and vertigo mode. Each test may replace one stub before
 * calling getData, and then checks the fields of the resulting GsonSystemInformation. That
 * includes URLs built from the context path and time-zone offsets compared against the JVM default
 * zone.
 */
package com.atlassian.rm.common.plugin.views.common.data.system;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.config.properties.JiraProperties;
import com.atlassian.jira.util.BuildUtilsInfo;
import com.atlassian.jira.web.HttpServletVariables;
import com.atlassian.rm.common.env.permissions.EnvironmentGlobalPermissionsService;
import com.atlassian.rm.common.env.properties.ApplicationPropertiesAccessor;
import com.google.common.base.Optional;

import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.mockito.Mock;
import org.mockito.junit.MockitoJUnit;
import org.mockito.junit.MockitoRule;

import static com.google.common.base.Optional.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

public class SystemInformationProviderTest
{
    @Rule public final MockitoRule initMockito = MockitoJUnit.rule();
    @Mock private BuildUtilsInfo buildUtilsInfo;
    @Mock private ApplicationProperties applicationProperties;
    @Mock private ApplicationPropertiesAccessor applicationPropertiesAccessor;
    @Mock private FeatureManager featureManager;
    @Mock private HttpServletVariables servletVariables;
    @Mock private EnvironmentGlobalPermissionsService globalPermissionService;
    @Mock private JiraProperties jiraProperties;

    private TestSystemInformationProvider testee;

    /**
     * This is read once when the class loads. It is the expected server offset in every test, and
     * the expected Jira offset when no Jira time zone is configured.
     */
    private static final TimeZone systemTimeZone = TimeZone.getDefault();

    @Before
    public void setup() throws Exception
    {
        when(buildUtilsInfo.getVersion()).thenReturn("7.0.0");

        // Every property is read by key through getPropertyValueOrDefault, which yields an
        // Optional. A key with no stub here would make the mock return null rather than absent.
        when(applicationPropertiesAccessor.getPropertyValueOrDefault("jira.title")).thenReturn(of("title"));
        // The values are given as strings "8.0" and "5.0" but are expected back as the numbers 8.0
        // and 5.0, so the provider parses them.
        when(applicationPropertiesAccessor.getPropertyValueOrDefault("jira.timetracking.hours.per.day")).
                thenReturn(of("8.0"));
        when(applicationPropertiesAccessor.getPropertyValueOrDefault("jira.timetracking.days.per.week")).
                thenReturn(of("5.0"));
        // With no Jira time zone configured, the Jira offset is expected to match the JVM default
        // zone's raw offset.
        when(applicationPropertiesAccessor.getPropertyValueOrDefault("jira.default.timezone")).
                thenReturn(Optional.absent());
        when(applicationPropertiesAccessor.getPropertyValueOrDefault("jira.lf.date.dmy")).
                thenReturn(of("dateformat"));
        when(applicationPropertiesAccessor.getPropertyValueOrDefault("jira.lf.date.complete")).
                thenReturn(of("datetimeformat"));
        // The avatar id ends up at the end of the default avatar URL, giving
        // "baseurl/secure/useravatar?size=small&avatarId=avatarId".
        when(applicationPropertiesAccessor.getPropertyValueOrDefault("jira.avatar.user.default.id")).
                thenReturn(of("avatarId"));

        // The request's context path "baseurl" is expected as the base URL and as the prefix of
        // the REST and avatar URLs.
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(servletVariables.getHttpRequest()).thenReturn(request);
        when(request.getContextPath()).thenReturn("baseurl");

        when(globalPermissionService.isCurrentUserAdmin()).thenReturn(true);

        when(jiraProperties.isVertigoMode()).thenReturn(false);

        // The provider is built after the stubs. Tests that re-stub later still see the new
        // values, so getData must read its sources on each call.
        this.testee =
                new TestSystemInformationProvider(
                        buildUtilsInfo,
                        servletVariables,
                        globalPermissionService,
                        applicationPropertiesAccessor,
                        jiraProperties);
    }

    @Test
    public void correctSystemInformationProvided() throws Exception
    {
        when(featureManager.isOnDemand()).thenReturn(true);

        final GsonSystemInformation gsonSystemInformation = testee.getData();

        assertBaseInformation(gsonSystemInformation);
    }

    @Test
    public void correctJiraTimeZoneOffsetForCustomTimeZone() throws Exception
    {
        String timeZone = "Europe/Berlin";

        // This replaces the absent time zone from setup for this test only, after the provider was
        // built.
        when(applicationPropertiesAccessor.getPropertyValueOrDefault("jira.default.timezone")).
                thenReturn(of(timeZone));

        final GsonSystemInformation gsonSystemInformation = testee.getData();

        TimeZone berlinTimeZone = TimeZone.getTimeZone(timeZone);

        // Raw offsets leave out daylight saving, so for Berlin this is always 3,600,000 ms,
        // whatever today's date is.
        assertEquals(berlinTimeZone.getRawOffset(), gsonSystemInformation.getLookAndFeel().getJiraTimeZoneOffset());
        // The server offset stays at the JVM default even when Jira has its own zone, so the two
        // offsets are computed independently.
        assertEquals(systemTimeZone.getRawOffset(), gsonSystemInformation.getLookAndFeel().getServerTimeZoneOffset());
    }

    @Test
    public void testVertigoModeEnabled()
    {
        when(jiraProperties.isVertigoMode()).thenReturn(true);
        final GsonSystemInformation gsonSystemInformation = testee.getData();
        assertTrue(gsonSystemInformation.getIsVertigo());
    }

    @Test
    public void testVertigoModeDisabled()
    {
        when(jiraProperties.isVertigoMode()).thenReturn(false);
        final GsonSystemInformation gsonSystemInformation = testee.getData();
        assertFalse(gsonSystemInformation.getIsVertigo());
    }

    private static void assertBaseInformation(GsonSystemInformation gsonSystemInformation)
    {
        assertEquals("title", gsonSystemInformation.getJiraTitle());
        assertEquals("7.0.0", gsonSystemInformation.getJiraVersion());
        // A delta of 0 demands an exact match after the parsed value is turned into a double.
        assertEquals(8.0, gsonSystemInformation.getJiraHoursPerDay().doubleValue(), 0);
        assertEquals(5.0, gsonSystemInformation.getJiraDaysPerWeek().doubleValue(), 0);
        assertEquals("baseurl", gsonSystemInformation.getBaseUrl());
        // The expected URL is the context path plus "/rest/", the "foo" passed by the subclass,
        // and "/1.0".
        assertEquals("baseurl/rest/foo/1.0", gsonSystemInformation.getRestUrl());

        assertEquals("dateformat", gsonSystemInformation.getLookAndFeel().getDateFormat());
        assertEquals("datetimeformat", gsonSystemInformation.getLookAndFeel().getDateTimeFormat());

        assertEquals("baseurl/secure/useravatar?size=small&avatarId=avatarId",
                gsonSystemInformation.getDefaultUserAvatar());

        assertTrue(gsonSystemInformation.getIsAdmin());

        assertEquals(systemTimeZone.getRawOffset(), gsonSystemInformation.getLookAndFeel().getJiraTimeZoneOffset());
        assertEquals(systemTimeZone.getRawOffset(), gsonSystemInformation.getLookAndFeel().getServerTimeZoneOffset());
    }

    /**
     * This subclass forwards the mocks unchanged and adds "foo" as the final argument. The
     * expected REST URL shows that this argument becomes the path segment after /rest/.
     */
    private class TestSystemInformationProvider extends BaseSystemInformationProvider
    {
        public TestSystemInformationProvider(
                BuildUtilsInfo buildUtilsInfo,
                HttpServletVariables httpServletVariables,
                EnvironmentGlobalPermissionsService globalPermissionService,
                ApplicationPropertiesAccessor applicationPropertiesAccessor,
                JiraProperties jiraProperties)
        {
            super(
                    buildUtilsInfo,
                    httpServletVariables,
                    globalPermissionService,
                    applicationPropertiesAccessor,
                    jiraProperties,
                    "foo");
        }
    }
}
