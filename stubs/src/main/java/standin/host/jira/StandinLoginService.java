// Stand-in host: checks a password against the active user's credential in table cwd_user.
package standin.host.jira;

import com.atlassian.jira.bc.security.login.LoginResult;
import com.atlassian.jira.bc.security.login.LoginService;
import com.atlassian.jira.user.ApplicationUser;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

import org.springframework.stereotype.Component;

@Component
public class StandinLoginService implements LoginService
{
    /**
     * This stub only compares a SHA-256 hex digest and records nothing, while Jira also tracks
     * failed logins and CAPTCHA limits.
     */
    @Override
    public LoginResult authenticate(final ApplicationUser user, final String password)
    {
        if (user == null || password == null)
        {
            return () -> false;
        }
        final String credential = Sql.one("SELECT credential FROM cwd_user WHERE lower_user_name = ? AND active", rs -> rs.getString(1),
                user.getName().toLowerCase());
        final boolean ok = credential != null && credential.equalsIgnoreCase(Hashing.sha256().hashString(password, StandardCharsets.UTF_8).toString());
        return () -> ok;
    }
}
