/*
 * Wraps Jira user administration: creating a user without notification, validating and removing
 * users, removing a user from a group by name, and picking a system administrator. After creation,
 * the new user is added to the core application's default groups. Most methods pass straight
 * through to UserService. Group lookups go through GroupManager, while group removal and the
 * administrator lookup go through UserUtil.
 */
package com.atlassian.rm.common.bridges.jira.user;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.application.ApplicationKeys;
import com.atlassian.jira.application.ApplicationRoleManager;
import com.atlassian.jira.bc.user.UserService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.PermissionException;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserUtil;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.user.UserServiceBridgeCloud")
@SupportedVersions (all = true)
public class UserServiceBridgeCloud implements UserServiceBridge
{
    private static final Log LOGGER = Log.with(UserServiceBridgeCloud.class);
    private final UserService userService;
    private final UserUtil userUtil;
    private final GroupManager groupManager;

    @Autowired
    public UserServiceBridgeCloud(UserService userService, UserUtil userUtil, GroupManager groupManager)
    {
        this.userService = userService;
        this.userUtil = userUtil;
        this.groupManager = groupManager;
    }

    @Override
    public ApplicationUser createUserNoNotification(UserService.CreateUserValidationResult result) throws PermissionException, CreateException
    {
        // If creation fails, the declared exceptions propagate before any group is touched.
        ApplicationUser user = userService.createUserNoNotification(result);

        // Add the new user to the default groups of the core application after creation
        final ApplicationRoleManager applicationRoleManager = ComponentAccessor.getComponent(ApplicationRoleManager.class);
        // ApplicationRoleManager is looked up through ComponentAccessor on each call. An empty set
        // of default groups leaves the user in no extra groups.
        final Set<Group> defaultGroups = applicationRoleManager.getDefaultGroups(ApplicationKeys.CORE);
        for (final Group defaultGroup : defaultGroups)
        {
            // Each group is tried on its own. A failure is logged as a warning and the loop moves
            // on, so the created user is still returned even if some or all group additions fail.
            try
            {
                groupManager.addUserToGroup(user, defaultGroup);
            }
            catch (Exception e)
            {
                LOGGER.warnDebug(e, "Unable to add user to group.");
            }
        }

        return user;
    }

    @Override
    public UserService.CreateUserValidationResult validateCreateUserForSetup(ApplicationUser loggedInUser, String username, String password, String confirmPassword, String email, String fullname)
    {
        // The validation result returned here is what createUserNoNotification takes as input.
        return userService.validateCreateUserForSetup(loggedInUser, username, password, confirmPassword, email, fullname);
    }

    @Override
    public UserService.DeleteUserValidationResult validateDeleteUser(final ApplicationUser loggedInUser, final String username)
    {
        // The result returned here is what removeUser expects as its second argument.
        return userService.validateDeleteUser(loggedInUser, username);
    }

    @Override
    public void removeUser(final ApplicationUser loggedInUser, final UserService.DeleteUserValidationResult result)
    {
        userService.removeUser(loggedInUser, result);
    }

    @Override
    public void removeUserFromGroup(final ApplicationUser user, final String group) throws RemoveException, PermissionException
    {
        // The group is looked up by name, and an unknown name makes the call do nothing without an
        // error.
        final Group groupObject = groupManager.getGroup(group);
        if (groupObject != null)
        {
            userUtil.removeUserFromGroup(groupObject, user);
        }
    }

    @Override
    public Optional<ApplicationUser> getSomeSysAdmin()
    {
        // A null or empty collection gives absent. Otherwise the first administrator in iteration
        // order is returned, and fromNullable keeps a null first element from throwing.
        final Collection<ApplicationUser> sysAdmins = userUtil.getJiraSystemAdministrators();
        if (sysAdmins != null && !sysAdmins.isEmpty())
        {
            return Optional.fromNullable(Iterables.getFirst(sysAdmins, null));
        }
        return Optional.absent();
    }
}
