// Stand-in host: the properties it keeps for each user, in table userpreference (as the user's preferences).
package standin.host.jira;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserPropertyManager;
import com.opensymphony.module.propertyset.PropertySet;

import org.springframework.stereotype.Component;

@Component
public class StandinUserPropertyManager implements UserPropertyManager
{
    @Override
    public PropertySet getPropertySet(final ApplicationUser user)
    {
        final String userKey = user.getKey();
        return new PropertySet()
        {
            @Override
            public String getText(final String key)
            {
                return Sql.one("SELECT text_value FROM userpreference WHERE user_key = ? AND property_key = ?", rs -> rs.getString(1), userKey, key);
            }

            @Override
            public void setText(final String key, final String value)
            {
                Sql.update("INSERT INTO userpreference (user_key, property_key, text_value) VALUES (?, ?, ?) "
                        + "ON CONFLICT (user_key, property_key) DO UPDATE SET text_value = EXCLUDED.text_value", userKey, key, value);
            }
        };
    }
}
