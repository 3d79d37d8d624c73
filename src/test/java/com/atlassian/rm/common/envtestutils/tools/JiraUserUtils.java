/*
 * Creates, deletes and adjusts Jira users for test environment setup, acting as the admin user.
 * The admin and non-admin accounts are looked up through UserManager by the usernames of the User
 * constants. Validation, removal and avatar changes pass the admin as the acting user, so the
 * admin account has to exist already. User service calls go through a bridge fetched from the
 * proxy on every call.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.avatar.AvatarManager;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.user.UserService;
import com.atlassian.jira.exception.PermissionException;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.rm.common.bridges.jira.user.UserServiceBridge;
import com.atlassian.rm.common.bridges.jira.user.UserServiceBridgeProxy;
import com.atlassian.rm.common.envtestutils.BasicUser;
import com.atlassian.rm.common.envtestutils.User;

/**
 * <p>This is a class that helps user related problems.</p>
 */
public class JiraUserUtils implements UserUtils
{
    private final UserServiceBridgeProxy userServiceBridgeProxy;
    private final UserManager userManager;
    private final AvatarService avatarService;
    private final AvatarManager avatarManager;

    public JiraUserUtils(UserServiceBridgeProxy userServiceBridgeProxy, UserManager userManager,
            AvatarService avatarService,
            AvatarManager avatarManager)
    {
        this.userServiceBridgeProxy = userServiceBridgeProxy;
        this.userManager = userManager;
        this.avatarService = avatarService;
        this.avatarManager = avatarManager;
    }

    public ApplicationUser getAdminUser()
    {
        return this.userManager.getUserByName(User.ADMIN.getUsername());
    }

    public ApplicationUser getNonAdminUser()
    {
        return this.userManager.getUserByName(User.NON_ADMIN.getUsername());
    }

    @Override
    public void createUser(BasicUser user) throws Exception
    {
        UserService.CreateUserValidationResult createUserValidationResult = this.userServiceBridgeProxy.get().validateCreateUserForSetup(getAdminUser(),
                user.getUsername(), user.getPassword(), user.getPassword(), user.getUsername() + "@mail.example", user.getUsername());

        this.userServiceBridgeProxy.get().createUserNoNotification(createUserValidationResult);
    }

    @Override
    public void deleteUser(BasicUser user)
    {
        UserService.DeleteUserValidationResult deleteUserValidationResult = this.userServiceBridgeProxy.get().validateDeleteUser(getAdminUser(), user.getUsername());
        // A user that fails delete validation is left in place, and no error is raised to the
        // caller.
        if(deleteUserValidationResult.isValid())
        {
            this.userServiceBridgeProxy.get().removeUser(getAdminUser(), deleteUserValidationResult);
        }
    }

    @Override
    public void removeUserFromGroup(BasicUser user, String group) throws RemoveException, PermissionException
    {
        // The user is resolved by name through UserManager rather than through the bridge.
        // RemoveException and PermissionException from the removal propagate to the caller.
        this.userServiceBridgeProxy.get().removeUserFromGroup(this.userManager.getUserByName(user.getUsername()), group);
    }

    @Override
    public void setCustomAvatar(ApplicationUser applicationUser)
    {
        // The anonymous avatar's id is used as the user's custom avatar. The admin sets it on
        // behalf of the given user.
        Long avatarId = this.avatarManager.getAnonymousAvatarId();
        this.avatarService.setCustomUserAvatar(getAdminUser(), applicationUser, avatarId);
    }
}
