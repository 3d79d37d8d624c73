package com.alnono.roadmap.common.extensions.users;

import com.alnono.roadmap.common.data.entities.permissions.IPermission;
import com.alnono.roadmap.common.rest.entities.system.RestGroupAndUserListItem;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The host's users and groups, as the older generation's permissions use them.
 */
public interface UserExtension
{
    /**
     * The logged-in user; someone must be logged in.
     */
    UserData getActiveUserData();

    boolean doesGroupSysadminRestrictionApply(UserData userData, String group);

    /**
     * The user id is passed to the host as is.
     */
    String getDisplayName(String userId);

    /**
     * The entries whose holder (a group, or else a user) still exists in the host.
     */
    <T extends IPermission> List<T> removeMissingEntries(Iterable<T> entries);

    /**
     * Groups always take a limit. For users the limit may be null.
     */
    List<RestGroupAndUserListItem> listGroups(String query, List<String> excludes, int maxResults);

    List<RestGroupAndUserListItem> listUsers(String query, List<String> excludes, @Nullable Integer maxResults);
}
