/*
 * Switches the Jira authentication context to a chosen test user and caches who that is for other
 * test utilities. The loginAsAdmin and loginFor methods all end in login, and loginFor reads a
 * @Login annotation from a JUnit Description or a test Method. The cached ApplicationUser is what
 * getLoggedInUser hands out, for example as the filter owner in the filter utilities.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.rm.common.bridges.jira.login.LoginServiceBridgeProxy;
import com.atlassian.rm.common.envtestutils.User;
import com.atlassian.rm.common.envtestutils.annotations.Login;

import java.lang.reflect.Method;

import org.junit.runner.Description;

public class JiraLoginManager implements LoginManager
{
    private final UserManager userManager;
    private final LoginServiceBridgeProxy loginServiceBridgeProxy;
    private final JiraAuthenticationContext authenticationContext;
    /**
     * activeUser is the last requested User and loggedInUser is what the authentication context
     * returned for it; both are null before any login and after NO_USER.
     */
    private User activeUser;
    private ApplicationUser loggedInUser;

    public JiraLoginManager(final UserManager userManager,
                            final LoginServiceBridgeProxy loginServiceBridgeProxy,
                            final JiraAuthenticationContext authenticationContext)
    {
        this.userManager = userManager;
        this.loginServiceBridgeProxy = loginServiceBridgeProxy;
        this.authenticationContext = authenticationContext;
    }

    public ApplicationUser getLoggedInUser()
    {
        return loggedInUser;
    }

    public void loginAsAdmin()
    {
        login(User.ADMIN);
    }

    public void loginFor(Description description) {
        Login login = description.getAnnotation(Login.class);
        // A test without @Login runs as ADMIN.
        final User user = login != null ? login.user() : User.ADMIN;
        login(user);
    }

    public void loginFor(Method method) {
        Login login = method.getAnnotation(Login.class);
        final User user = login != null ? login.user() : User.ADMIN;
        login(user);
    }

    public void login(final User user)
    {
        // NO_USER clears both the Jira context and the cache, so a later login of any user
        // authenticates afresh.
        if(user == User.NO_USER) {
            authenticationContext.clearLoggedInUser();
            activeUser = null;
            loggedInUser = null;
            return;
        }
        // Repeating the current user returns early; the check is only against the cached field,
        // not against the authentication context.
        if(activeUser == user)
        {
            return;
        }
        // Recorded before the lookup and authentication below, so it already names the new user if
        // either of them throws.
        activeUser = user;
        final ApplicationUser applicationUser = userManager.getUserByName(user.getUsername());
        loginServiceBridgeProxy.get().authenticate(applicationUser, user.getPassword());

        // Set the found user as the logged in user, then authenticate it again
        authenticationContext.setLoggedInUser(applicationUser);

        loginServiceBridgeProxy.get().authenticate(authenticationContext.getUser(), user.getPassword());
        // The cache holds the user as read back from the context, not the object found by name.
        loggedInUser = authenticationContext.getUser();
    }
}
