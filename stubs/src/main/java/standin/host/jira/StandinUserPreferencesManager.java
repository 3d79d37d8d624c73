// Stand-in host: user preferences, stored in table userpreference by user key; an anonymous user stores none.
package standin.host.jira;

import com.atlassian.core.AtlassianCoreException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.preferences.ExtendedPreferences;
import com.atlassian.jira.user.preferences.UserPreferencesManager;

import org.springframework.stereotype.Component;

@Component
public class StandinUserPreferencesManager implements UserPreferencesManager
{
    @Override
    public ExtendedPreferences getExtendedPreferences(final ApplicationUser user)
    {
        return new Preferences(user == null ? null : user.getKey());
    }

    private static final class Preferences implements ExtendedPreferences
    {
        private final String userKey;

        Preferences(final String userKey)
        {
            this.userKey = userKey;
        }

        @Override
        public boolean containsValue(final String key)
        {
            return getText(key) != null;
        }

        @Override
        public String getText(final String key)
        {
            return userKey == null ? null : Sql.one("SELECT text_value FROM userpreference WHERE user_key = ? AND property_key = ?",
                    rs -> rs.getString(1), userKey, key);
        }

        @Override
        public void setText(final String key, final String value) throws AtlassianCoreException
        {
            checkUser();
            Sql.update("INSERT INTO userpreference (user_key, property_key, text_value) VALUES (?, ?, ?) "
                    + "ON CONFLICT (user_key, property_key) DO UPDATE SET text_value = EXCLUDED.text_value", userKey, key, value);
        }

        @Override
        public void remove(final String key) throws AtlassianCoreException
        {
            checkUser();
            Sql.update("DELETE FROM userpreference WHERE user_key = ? AND property_key = ?", userKey, key);
        }

        private void checkUser() throws AtlassianCoreException
        {
            if (userKey == null)
            {
                throw new AtlassianCoreException("An anonymous user has no preferences to change.");
            }
        }
    }
}
