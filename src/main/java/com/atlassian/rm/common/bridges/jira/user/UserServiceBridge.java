/*
 * Declares the user-administration operations a version-specific bridge must offer. Creation and
 * deletion each run in two steps: a validate call builds the result that the matching create or
 * remove call then takes.
 */
package com.atlassian.rm.common.bridges.jira.user;

import com.atlassian.jira.bc.user.UserService;
import com.atlassian.jira.exception.AddException;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.PermissionException;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.user.ApplicationUser;
import com.google.common.base.Optional;

/**
 * Creates, removes and finds the host's users and their group memberships.
 */
public interface UserServiceBridge
{
    /**
     * Needs a validation result from validateCreateUserForSetup first.
     */
    void createUserNoNotification(UserService.CreateUserValidationResult result) throws PermissionException, CreateException;

    UserService.CreateUserValidationResult validateCreateUserForSetup(ApplicationUser loggedInUser, String username, String password, String confirmPassword, String email, String fullname);

    UserService.DeleteUserValidationResult validateDeleteUser(ApplicationUser loggedInUser, String username);

    /**
     * Takes the result that validateDeleteUser returned.
     */
    void removeUser(ApplicationUser loggedInUser, UserService.DeleteUserValidationResult result);

    void addUserToGroup(ApplicationUser user, String group) throws AddException, PermissionException;

    void removeUserFromGroup(ApplicationUser user, String group) throws RemoveException, PermissionException;

    /**
     * Returns an Optional, so callers must handle the case with no match.
     */
    Optional<ApplicationUser> getSomeSysAdmin();

    /**
     * Also an Optional: callers must handle a username with no key.
     */
    Optional<String> getUserKeyForUsername(String username);
}
