/*
 * Legacy counterpart of the 7.0 user bridge, which SupportedVersions marks for versions below 7.0.
 * It keeps the same validate-then-act flow for creating and deleting users, but converts between
 * user types where this UserService's signatures require it. The logged-in user is turned into a
 * directory user before create validation, and the created user is wrapped back into an
 * ApplicationUser.
 */
package com.atlassian.jpo.jira.api.user;

import com.atlassian.jira.bc.user.UserService;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.PermissionException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(maxExclusive = "7.0")
public class UserServiceBridgeLegacyImpl implements UserServiceBridge
{
  private final UserService userService;

  @Autowired
  public UserServiceBridgeLegacyImpl(final UserService userService)
  {
    this.userService = userService;
  }

  @Override
  public ApplicationUser createUserNoNotification(final UserService.CreateUserValidationResult result)
      throws PermissionException, CreateException
  {
    // ApplicationUsers.from wraps the user the service returns, so callers get the ApplicationUser
    // type the bridge interface promises.
    return ApplicationUsers.from(userService.createUserNoNotification(result));
  }

  @Override
  public UserService.CreateUserValidationResult validateCreateUserForSetup(
      final ApplicationUser loggedInUser, final String username, final String password, final String confirmPassword,
      final String email, final String fullname)
  {
    return userService.validateCreateUserForSetup(
        ApplicationUsers.toDirectoryUser(loggedInUser), username, password, confirmPassword, email, fullname);
  }

  @Override
  public UserService.DeleteUserValidationResult validateDeleteUser(final ApplicationUser loggedInUser,
      final String userToDeleteName)
  {
    // Unlike the create path, the delete methods pass the ApplicationUser through unconverted,
    // exactly as the 7.0 implementation does.
    return userService.validateDeleteUser(loggedInUser, userToDeleteName);
  }

  @Override
  public void removeUser(final ApplicationUser loggedInUser,
      final UserService.DeleteUserValidationResult validationResult)
  {
    userService.removeUser(loggedInUser, validationResult);
  }
}
