// Stand-in host: user keys from table app_user.
package standin.host.jira;

import com.atlassian.jira.user.UserKeyService;

import org.springframework.stereotype.Component;

@Component
public class StandinUserKeyService implements UserKeyService
{
    @Override
    public String getKeyForUsername(final String username)
    {
        return username == null ? null : Sql.one("SELECT user_key FROM app_user WHERE lower_user_name = ?", rs -> rs.getString(1), username.toLowerCase());
    }
}
