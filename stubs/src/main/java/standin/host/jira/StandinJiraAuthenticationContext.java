// Stand-in host: the user each thread acts as, set by the host when it serves a request or runs a job.
package standin.host.jira;

import com.atlassian.jira.cache.request.RequestCacheController;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;

import org.springframework.stereotype.Component;

@Component
public class StandinJiraAuthenticationContext implements JiraAuthenticationContext
{
    private final ThreadLocal<ApplicationUser> user = new ThreadLocal<ApplicationUser>();

    @Override
    public ApplicationUser getLoggedInUser()
    {
        return user.get();
    }

    @Override
    public ApplicationUser getUser()
    {
        return user.get();
    }

    @Override
    public boolean isLoggedInUser()
    {
        return user.get() != null;
    }

    @Override
    public void setLoggedInUser(final ApplicationUser applicationUser)
    {
        user.set(applicationUser);
    }

    @Override
    public void clearLoggedInUser()
    {
        user.remove();
    }

    /**
     * Ends the request-scoped state of the current thread: the host's request caches.
     */
    public void clearRequestCache()
    {
        RequestCacheController.clearAll();
    }
}
