// Stand-in host: its default time zone (application property jira.default.timezone), users' own zones (user
// preference jira.user.timezone) and the zones it offers: the Java zones named "Region/City", and Etc/GMT.
package standin.host.jira;

import com.atlassian.core.AtlassianCoreException;
import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.timezone.RegionInfo;
import com.atlassian.jira.timezone.TimeZoneInfo;
import com.atlassian.jira.timezone.TimeZoneManager;
import com.atlassian.jira.timezone.TimeZoneService;
import com.atlassian.jira.user.preferences.UserPreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinTimeZones implements TimeZoneManager, TimeZoneService
{
    private static final String DEFAULT_TIME_ZONE = "jira.default.timezone";
    private static final String USER_TIME_ZONE = "jira.user.timezone";
    private static final String GMT = "Etc/GMT";
    private static final List<String> REGIONS = Arrays.asList("Africa", "America", "Antarctica", "Arctic", "Asia", "Atlantic", "Australia",
            "Europe", "Indian", "Pacific");

    private final ApplicationProperties applicationProperties;
    private final UserPreferencesManager userPreferencesManager;

    @Autowired
    public StandinTimeZones(final ApplicationProperties applicationProperties, final UserPreferencesManager userPreferencesManager)
    {
        this.applicationProperties = applicationProperties;
        this.userPreferencesManager = userPreferencesManager;
    }

    @Override
    public TimeZone getDefaultTimezone()
    {
        // An unset property is passed on unchecked here, whereas Jira falls back to the JVM's
        // default zone.
        return TimeZone.getTimeZone(applicationProperties.getString(DEFAULT_TIME_ZONE));
    }

    @Override
    public List<RegionInfo> getTimeZoneRegions(final JiraServiceContext serviceContext)
    {
        final Set<String> keys = new LinkedHashSet<String>();
        for (final String id : zoneIds())
        {
            keys.add(region(id));
        }
        final List<RegionInfo> regions = new ArrayList<RegionInfo>();
        for (final String key : keys)
        {
            regions.add(new RegionInfo()
            {
                @Override
                public String getKey()
                {
                    return key;
                }

                @Override
                public String getDisplayName()
                {
                    return key;
                }
            });
        }
        return regions;
    }

    @Override
    public List<TimeZoneInfo> getTimeZoneInfos(final JiraServiceContext serviceContext)
    {
        final List<TimeZoneInfo> infos = new ArrayList<TimeZoneInfo>();
        for (final String id : zoneIds())
        {
            infos.add(info(id));
        }
        return infos;
    }

    @Override
    public TimeZoneInfo getDefaultTimeZoneInfo(final JiraServiceContext serviceContext)
    {
        return info(getDefaultTimezone().getID());
    }

    @Override
    public String getDefaultTimeZoneRegionKey()
    {
        return region(getDefaultTimezone().getID());
    }

    /**
     * Only a logged-in user may change the default zone.
     */
    @Override
    public void setDefaultTimeZone(final String timeZoneId, final JiraServiceContext serviceContext)
    {
        // Any logged-in user may set the default zone here, unlike Jira, which lets only
        // administrators change it.
        if (serviceContext.getLoggedInApplicationUser() == null)
        {
            serviceContext.getErrorCollection().addErrorMessage("You must be logged in to change the default time zone.");
        }
        else if (checked(timeZoneId, serviceContext))
        {
            applicationProperties.setString(DEFAULT_TIME_ZONE, timeZoneId);
        }
    }

    @Override
    public void setUserDefaultTimeZone(final String timeZoneId, final JiraServiceContext serviceContext)
    {
        if (serviceContext.getLoggedInApplicationUser() == null)
        {
            serviceContext.getErrorCollection().addErrorMessage("You must be logged in to change your time zone.");
        }
        else if (checked(timeZoneId, serviceContext))
        {
            try
            {
                userPreferencesManager.getExtendedPreferences(serviceContext.getLoggedInApplicationUser()).setText(USER_TIME_ZONE, timeZoneId);
            }
            catch (final AtlassianCoreException e)
            {
                serviceContext.getErrorCollection().addErrorMessage("Your time zone could not be stored: " + e.getMessage());
            }
        }
    }

    private boolean checked(final String timeZoneId, final JiraServiceContext serviceContext)
    {
        if (!zoneIds().contains(timeZoneId))
        {
            serviceContext.getErrorCollection().addError("timeZoneId", "'" + timeZoneId + "' is not a time zone the host offers.");
            return false;
        }
        return true;
    }

    private static List<String> zoneIds()
    {
        final List<String> ids = new ArrayList<String>();
        ids.add(GMT);
        for (final String id : TimeZone.getAvailableIDs())
        {
            final int slash = id.indexOf('/');
            if (slash > 0 && REGIONS.contains(id.substring(0, slash)))
            {
                ids.add(id);
            }
        }
        return ids;
    }

    private static String region(final String id)
    {
        final int slash = id.indexOf('/');
        return slash > 0 ? id.substring(0, slash) : "Etc";
    }

    private static TimeZoneInfo info(final String id)
    {
        final TimeZone zone = TimeZone.getTimeZone(id);
        final int offsetMinutes = zone.getOffset(System.currentTimeMillis()) / 60000;
        final String offset = String.format("(GMT%s%02d:%02d)", offsetMinutes < 0 ? "-" : "+", Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60);
        final String city = id.substring(id.indexOf('/') + 1).replace('_', ' ');
        return new TimeZoneInfo()
        {
            @Override
            public String getTimeZoneId()
            {
                return id;
            }

            @Override
            public String getCity()
            {
                return city;
            }

            @Override
            public String getGMTOffset()
            {
                return offset;
            }

            @Override
            public String getRegionKey()
            {
                return region(id);
            }

            @Override
            public String toString()
            {
                return id;
            }
        };
    }
}
