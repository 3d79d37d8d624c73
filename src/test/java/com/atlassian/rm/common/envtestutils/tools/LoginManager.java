/*
 * A contract for switching the current user: as admin, as a given User, or as chosen from a test
 * Description or Method.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.envtestutils.User;

import java.lang.reflect.Method;

import org.junit.runner.Description;

public interface LoginManager
{
    ApplicationUser getLoggedInUser();

    void loginAsAdmin();

    void login(User user);

    void loginFor(Description description);

    void loginFor(Method method);
}
