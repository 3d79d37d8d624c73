/*
 * A contract for getting admin and non-admin users, and for creating and deleting BasicUsers. It
 * also removes a user from a group, which can fail with RemoveException or PermissionException,
 * and sets a custom avatar.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.exception.PermissionException;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.envtestutils.BasicUser;

public interface UserUtils
{
    ApplicationUser getAdminUser();

    ApplicationUser getNonAdminUser();

    void createUser(BasicUser user) throws Exception;

    void deleteUser(BasicUser user);

    void removeUserFromGroup(BasicUser user, String group) throws RemoveException, PermissionException;

    void setCustomAvatar(ApplicationUser user);
}
