/*
 * Bridges user creation and deletion for host version 7.0 and later (per @SupportedVersions). The
 * UserService here works with ApplicationUser directly, so each of the four methods forwards its
 * arguments and result unchanged. Unlike the pre-7.0 bridge, no user conversion happens. Callers
 * validate first and pass the returned result to createUserNoNotification or removeUser.
 */
package com.atlassian.jpo.jira.api.user;

import com.atlassian.jira.bc.user.UserService;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.PermissionException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Bridge implementation for JIRA 7.0 and later.
 */
@Component
@SupportedVersions(minInclusive = "7.0")
public class UserServiceBridge70 implements UserServiceBridge
{
    private final UserService userService;

    @Autowired
    public UserServiceBridge70(UserService userService)
    {
        this.userService = userService;
    }

    @Override
    public ApplicationUser createUserNoNotification(final UserService.CreateUserValidationResult createUserValidationResult) throws PermissionException, CreateException
    {
        // Expects a result from validateCreateUserForSetup; permission and create exceptions
        // propagate unchanged.
        return userService.createUserNoNotification(createUserValidationResult);
    }

    @Override
    public UserService.CreateUserValidationResult validateCreateUserForSetup(final ApplicationUser loggedInUser, final String username, final String password, final String confirmPassword, final String email, final String fullname)
    {
        // The logged-in user is passed as is, where the pre-7.0 bridge had to convert it.
        return userService.validateCreateUserForSetup(loggedInUser,username,password,confirmPassword,email,fullname);
    }

    @Override
    public UserService.DeleteUserValidationResult validateDeleteUser(final ApplicationUser loggedInUser, final String username)
    {
        return userService.validateDeleteUser(loggedInUser,username);
    }

    @Override
    public void removeUser(final ApplicationUser loggedInUser, final UserService.DeleteUserValidationResult result)
    {
        // Takes the result produced by validateDeleteUser, so the two calls must run in that
        // order.
        userService.removeUser(loggedInUser,result);
    }

}
