/*
 * Manages test users in Jira. It looks up the fixed admin and non-admin accounts by user name,
 * creates and deletes users, removes group memberships and sets avatars. Creation, deletion and
 * avatar changes act as the user returned by getAdminUser, so they depend on that account being
 * resolvable by name. Creation and deletion validate through the user service bridge before
 * acting.
 */
package com.atlassian.rm.common.testutils.jira.tools;

import com.atlassian.jira.avatar.AvatarManager;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.user.UserService;
import com.atlassian.jira.exception.PermissionException;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.rm.common.bridges.jira.user.UserServiceBridgeProxy;
import com.atlassian.rm.common.testutils.wired.BasicUser;
import com.atlassian.rm.common.testutils.wired.User;
import com.atlassian.rm.common.testutils.wired.tools.UserUtils;

public class JiraUserUtils implements UserUtils {

    private final UserServiceBridgeProxy userServiceBridgeProxy;
    private final UserManager userManager;
    private final AvatarService avatarService;
    private final AvatarManager avatarManager;

    public JiraUserUtils(final UserServiceBridgeProxy userServiceBridgeProxy,
                         final UserManager userManager,
                         final AvatarService avatarService,
                         final AvatarManager avatarManager) {
        this.userServiceBridgeProxy = userServiceBridgeProxy;
        this.userManager = userManager;
        this.avatarService = avatarService;
        this.avatarManager = avatarManager;
    }

    @Override
    public ApplicationUser getAdminUser() {
        // Looks up the user name held in User.ADMIN and returns UserManager's result directly,
        // with no null check here.
        return userManager.getUserByName(User.ADMIN.getUsername());
    }

    @Override
    public ApplicationUser getNonAdminUser() {
        return userManager.getUserByName(User.NON_ADMIN.getUsername());
    }

    @Override
    public void createUser(BasicUser user) throws Exception {
        UserService.CreateUserValidationResult createUserValidationResult = userServiceBridgeProxy.get().validateCreateUserForSetup(
                getAdminUser(),
                user.getUsername(),
                user.getPassword(),
                user.getPassword(),
                user.getUsername() + "@company.example",
                user.getUsername());
        userServiceBridgeProxy.get().createUserNoNotification(createUserValidationResult);
    }

    @Override
    public void deleteUser(BasicUser user) {
        final UserService.DeleteUserValidationResult deleteUserValidationResult = userServiceBridgeProxy.get().validateDeleteUser(
                getAdminUser(),
                user.getUsername());
        // If validation fails nothing is removed and no error is raised or logged.
        if (deleteUserValidationResult.isValid()) {
            userServiceBridgeProxy.get().removeUser(getAdminUser(), deleteUserValidationResult);
        }
    }

    @Override
    public void removeUserFromGroup(BasicUser user, String group)
        throws RemoveException, PermissionException {
        // The user is resolved from its name through UserManager here, whereas create and delete
        // pass the name straight to the bridge.
        userServiceBridgeProxy.get().removeUserFromGroup(userManager.getUserByName(user.getUsername()), group);
    }

    @Override
    public void setCustomAvatar(final ApplicationUser applicationUser) {
        // Assigns the anonymous avatar id as the user's custom avatar, acting as the admin user.
        final Long anonymousAvatarId = avatarManager.getAnonymousAvatarId();
        avatarService.setCustomUserAvatar(getAdminUser(), applicationUser, anonymousAvatarId);
    }
}
