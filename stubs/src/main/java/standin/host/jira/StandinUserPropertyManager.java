// Stand-in host: the properties it keeps for each user, in table userpreference (as the user's preferences).
package standin.host.jira;

import com.atlassian.core.AtlassianCoreException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserPropertyManager;
import com.atlassian.jira.user.preferences.ExtendedPreferences;
import com.atlassian.jira.user.preferences.UserPreferencesManager;
import com.opensymphony.module.propertyset.PropertySet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinUserPropertyManager implements UserPropertyManager
{
    private final UserPreferencesManager userPreferencesManager;

    @Autowired
    public StandinUserPropertyManager(final UserPreferencesManager userPreferencesManager)
    {
        this.userPreferencesManager = userPreferencesManager;
    }

    @Override
    public PropertySet getPropertySet(final ApplicationUser user)
    {
        final ExtendedPreferences preferences = userPreferencesManager.getExtendedPreferences(user);
        return new PropertySet()
        {
            @Override
            public String getText(final String key)
            {
                return preferences.getText(key);
            }

            @Override
            public void setText(final String key, final String value)
            {
                try
                {
                    preferences.setText(key, value);
                }
                catch (final AtlassianCoreException e)
                {
                    // Failures come out as IllegalStateException, where OpenSymphony's PropertySet
                    // reports them as PropertyException.
                    throw new IllegalStateException(e.getMessage(), e);
                }
            }
        };
    }
}
