// Stand-in host: each user's locale, the preference jira.user.locale (as en_US) or else the host's default locale.
package standin.host.jira;

import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.preferences.UserPreferencesManager;

import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinLocaleManager implements LocaleManager
{
    private final ApplicationProperties applicationProperties;
    private final UserPreferencesManager userPreferencesManager;

    @Autowired
    public StandinLocaleManager(final ApplicationProperties applicationProperties, final UserPreferencesManager userPreferencesManager)
    {
        this.applicationProperties = applicationProperties;
        this.userPreferencesManager = userPreferencesManager;
    }

    @Override
    public Locale getLocaleFor(final ApplicationUser user)
    {
        final String locale = userPreferencesManager.getExtendedPreferences(user).getText("jira.user.locale");
        return locale == null ? applicationProperties.getDefaultLocale() : LocaleUtils.toLocale(locale);
    }
}
