/*
 * Wraps Jira's user, group, application-role and user-key services behind one Spring component, so
 * callers can create, validate, delete and regroup users and look up an administrator or a user
 * key. Creating and deleting users takes two steps: a validate method returns a validation result,
 * and that result is then passed to the matching create or remove method. A newly created user is
 * then added to the default groups of the core application role. Lookups that can find nothing
 * return Guava Optionals instead of null.
 */
package com.atlassian.rm.common.bridges.jira.user;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.application.ApplicationKeys;
import com.atlassian.jira.application.ApplicationRoleManager;
import com.atlassian.jira.bc.user.UserService;
import com.atlassian.jira.exception.AddException;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.PermissionException;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserKeyService;
import com.atlassian.jira.user.util.UserUtil;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SupportedVersions(all = true)
@Component("com.atlassian.rm.common.bridges.jira.user.UserServiceBridgeImpl")
public class UserServiceBridgeImpl implements UserServiceBridge
{
    /**
     * Used to warn when a new user cannot be added to a default group.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(UserServiceBridgeImpl.class);

    private final UserService userService;
    private final UserUtil userUtil;
    private final GroupManager groupManager;
    private final ApplicationRoleManager applicationRoleManager;
    private final UserKeyService userKeyService;

    @Autowired
    public UserServiceBridgeImpl(UserService userService,
                                    UserUtil userUtil,
                                    GroupManager groupManager,
                                    ApplicationRoleManager applicationRoleManager,
                                    UserKeyService userKeyService)
    {
        this.userService = userService;
        this.userUtil = userUtil;
        this.groupManager = groupManager;
        this.applicationRoleManager = applicationRoleManager;
        this.userKeyService = userKeyService;
    }

    @Override
    public void createUserNoNotification(UserService.CreateUserValidationResult result)  throws PermissionException, CreateException
    {
        // The result should come from validateCreateUserForSetup. Exceptions from creation reach
        // the caller, unlike failures in the group loop below.
        ApplicationUser user = userService.createUser(result);

        // Each default group of the core role is tried on its own, so one failure does not stop
        // the rest. If the role has no default groups, the user is created with no group
        // membership.
        for(Group defaultGroup : applicationRoleManager.getDefaultGroups(ApplicationKeys.CORE))
        {
            try
            {
                groupManager.addUserToGroup(user, defaultGroup);
            }
            catch (Exception e)
            {
                // a failed default group assignment is logged, not rethrown
                LOGGER.warn("Unable to add user to group. userId={}. groupName={}", user.getId(), defaultGroup.getName(), e);
            }
        }
    }

    @Override
    public UserService.CreateUserValidationResult validateCreateUserForSetup(ApplicationUser loggedInUser, String username, String password, String confirmPassword, String email, String fullname)
    {
        UserService.CreateUserRequest createUserRequest = UserService.CreateUserRequest.withUserDetails(loggedInUser, username, password, email, fullname);
        return userService.validateCreateUser(createUserRequest);
    }

    @Override
    public UserService.DeleteUserValidationResult validateDeleteUser(ApplicationUser loggedInUser, String username)
    {
        // The returned result is what removeUser expects as its second argument.
        return userService.validateDeleteUser(loggedInUser, username);
    }

    @Override
    public void removeUser(ApplicationUser loggedInUser, com.atlassian.jira.bc.user.UserService.DeleteUserValidationResult result)
    {
        userService.removeUser(loggedInUser, result);
    }

    @Override
    public void addUserToGroup(ApplicationUser user, String group)
            throws AddException, PermissionException
    {
        // An unknown group name gives null, so the call does nothing and raises no exception.
        Group groupObject = groupManager.getGroup(group);
        if (groupObject != null)
        {
            userUtil.addUserToGroup(groupObject, user);
        }
    }

    @Override
    public void removeUserFromGroup(ApplicationUser user, String group)
            throws RemoveException, PermissionException
    {
        // As in addUserToGroup, an unknown group name makes this a silent no-op.
        Group groupObject = groupManager.getGroup(group);
        if (groupObject != null)
        {
            userUtil.removeUserFromGroup(groupObject, user);
        }
    }

    public Optional<ApplicationUser> getSomeSysAdmin()
    {
        // Takes whichever administrator the collection yields first. An empty collection gives the
        // null default, which becomes an absent Optional.
        return Optional.fromNullable(Iterables.getFirst(userUtil.getJiraSystemAdministrators(), null));
    }

    public Optional<String> getUserKeyForUsername(final String username)
    {
        // A username with no stored key gives null, which becomes an absent Optional.
        return Optional.fromNullable(userKeyService.getKeyForUsername(username));
    }
}
