// Stand-in host: counts each user once a month per application, in table mau_activity.
package standin.host.jira;

import com.atlassian.jira.event.mau.MauEventService;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;

import java.time.YearMonth;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Tagging a thread with an application counts the thread's logged-in user as active in that application this month.
 */
@Component
public class StandinMauEventService implements MauEventService
{
    private final JiraAuthenticationContext authenticationContext;

    @Autowired
    public StandinMauEventService(final JiraAuthenticationContext authenticationContext)
    {
        this.authenticationContext = authenticationContext;
    }

    @Override
    public void setApplicationForThread(final String applicationKey)
    {
        final ApplicationUser user = authenticationContext.getLoggedInUser();
        if (user != null)
        {
            Sql.update("INSERT INTO mau_activity (application_key, user_key, month) VALUES (?, ?, ?) ON CONFLICT DO NOTHING",
                    applicationKey, user.getKey(), YearMonth.now().toString());
        }
    }
}
