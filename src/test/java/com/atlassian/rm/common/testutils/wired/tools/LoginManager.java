package com.atlassian.rm.common.testutils.wired.tools;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.testutils.wired.User;

import java.lang.reflect.Method;

import org.junit.runner.Description;

/**
 * Allows for login via a list of users referred to in the {@link User} enum, or login as an admin.
 */
public interface LoginManager {
  /**
   * Gets whatever user is currently logged in or null if not logged in.
   * @return the user.
   */
  ApplicationUser getLoggedInUser();

  /**
   * Log in as the admin (not to be confused with SystemAdministrator).
   */
  void loginAsAdmin();

  /**
   * Log in the user from the enum
   * @param user
   */
  void login(User user);

  /**
   * Log in the user specified in the test method {@link Description}
   * @param description
   */
  void loginFor(Description description);

  /**
   * Log in the user specified in the test method
   * @param method
   */
  void loginFor(Method method);
}
