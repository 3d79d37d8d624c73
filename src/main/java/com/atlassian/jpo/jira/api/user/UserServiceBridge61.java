/*
 * Bridges user creation and deletion for host versions below 7.0. The creation methods convert
 * between ApplicationUser and the directory user type: validation converts the logged-in user down
 * with toDirectoryUser, and creation wraps the returned user with ApplicationUsers.from. Both
 * deletion methods pass ApplicationUser straight through. Callers validate first and hand the
 * resulting validation object to the matching create or remove method.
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

/**
 * Bridge implementation for JIRA versions before 7.0.
 */
@Component
@SupportedVersions(maxExclusive = "7.0")
public class UserServiceBridge61 implements UserServiceBridge
{
    private final UserService userService;

    @Autowired
    public UserServiceBridge61(UserService userService)
    {
        this.userService = userService;
    }

    @Override
    public ApplicationUser createUserNoNotification(final UserService.CreateUserValidationResult createUserValidationResult) throws PermissionException, CreateException
    {
        // Permission and create exceptions propagate; the created user is wrapped so callers only
        // ever receive ApplicationUser.
        return ApplicationUsers.from(userService.createUserNoNotification(createUserValidationResult));
    }

    @Override
    public UserService.CreateUserValidationResult validateCreateUserForSetup(final ApplicationUser loggedInUser, final String username, final String password, final String confirmPassword, final String email, final String fullname)
    {
        // All five form fields go to the service unchanged; only the logged-in user is converted.
        return userService.validateCreateUserForSetup(ApplicationUsers.toDirectoryUser(loggedInUser),username,password,confirmPassword,email,fullname);
    }

    @Override
    public UserService.DeleteUserValidationResult validateDeleteUser(final ApplicationUser loggedInUser, final String username)
    {
        // No conversion is needed here, because these service methods already take
        // ApplicationUser.
        return userService.validateDeleteUser(loggedInUser,username);
    }

    @Override
    public void removeUser(final ApplicationUser loggedInUser, final UserService.DeleteUserValidationResult result)
    {
        userService.removeUser(loggedInUser,result);
    }

}
