/*
 * Exposes Jira's UserService through the UserServiceBridge interface for versions from 7.0 upward,
 * as SupportedVersions declares. Each method forwards its arguments unchanged and returns the
 * service's result, because here the service already takes and returns ApplicationUser. Creating
 * and deleting users are two-step flows: a validate call yields a result object, which is then
 * handed to createUserNoNotification or removeUser.
 */
package com.atlassian.jpo.jira.api.user;

import com.atlassian.jira.bc.user.UserService;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.PermissionException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(minInclusive = "7.0")
public class UserServiceBridge70Impl implements UserServiceBridge
{
  private final UserService userService;

  @Autowired
  public UserServiceBridge70Impl(final UserService userService)
  {
    this.userService = userService;
  }

  @Override
  public ApplicationUser createUserNoNotification(final UserService.CreateUserValidationResult result)
      throws PermissionException, CreateException
  {
    // The created user comes back with no conversion, and PermissionException or CreateException
    // from the service reaches the caller.
    return userService.createUserNoNotification(result);
  }

  @Override
  public UserService.CreateUserValidationResult validateCreateUserForSetup(
      final ApplicationUser loggedInUser, final String username, final String password, final String confirmPassword,
      final String email, final String fullname)
  {
    // Returns the validation result unchanged; it is the input that createUserNoNotification
    // expects afterwards.
    return userService.validateCreateUserForSetup(loggedInUser, username, password, confirmPassword, email, fullname);
  }

  @Override
  public UserService.DeleteUserValidationResult validateDeleteUser(final ApplicationUser loggedInUser,
      final String userToDeleteName)
  {
    return userService.validateDeleteUser(loggedInUser, userToDeleteName);
  }

  @Override
  public void removeUser(final ApplicationUser loggedInUser,
      final UserService.DeleteUserValidationResult validationResult)
  {
    // Expects the DeleteUserValidationResult produced by validateDeleteUser for the user being
    // removed.
    userService.removeUser(loggedInUser, validationResult);
  }
}
