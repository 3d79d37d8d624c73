/*
 * Gives the roadmap its view of Jira users and groups. getActiveUserData takes a snapshot of the
 * current user's key, group names and admin flags. listGroups uses that snapshot to decide which
 * groups may be seen and filters them through doesGroupSysadminRestrictionApply. listUsers hands
 * user search to the search bridge, and removeMissingEntries drops permission entries whose group
 * or user no longer exists.
 */
package com.alnono.roadmap.jira.common.components.extension.users;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.config.FeatureManager;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.rm.common.bridges.jira.group.GroupManagerBridge;
import com.atlassian.rm.common.bridges.jira.group.GroupManagerBridgeProxy;
import com.atlassian.rm.common.bridges.jira.user.UserSearchServiceBridge;
import com.atlassian.rm.common.bridges.jira.user.UserSearchServiceBridgeProxy;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.alnono.roadmap.common.data.entities.permissions.IPermission;
import com.alnono.roadmap.common.extensions.users.UserData;
import com.alnono.roadmap.common.extensions.users.UserExtension;
import com.alnono.roadmap.common.rest.entities.system.RestGroupAndUserListItem;
import com.alnono.roadmap.jira.common.components.utils.Distribution;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraUserExtension implements UserExtension {

    /**
     * Group names hidden from users who are not system administrators on the OnDemand
     * distribution; only doesGroupSysadminRestrictionApply reads it.
     */
    private static final List<String> SYSADMIN_RESTRICTED_GROUPS = Lists.newArrayList();

    private final JiraAuthenticationContext authenticationContext;
    private final GroupManager groupManager;
    private final GroupManagerBridgeProxy groupManagerBridgeProxy;
    private final UserManager userManager;
    private final GlobalPermissionManager globalPermissionManager;
    private final FeatureManager featureManager;
    private final UserSearchServiceBridgeProxy userSearchServiceBridgeProxy;

    @Autowired
    public JiraUserExtension(JiraAuthenticationContext authenticationContext,
                             GroupManager groupManager,
                             GroupManagerBridgeProxy groupManagerBridgeProxy,
                             UserManager userManager,
                             GlobalPermissionManager globalPermissionManager,
                             FeatureManager featureManager, UserSearchServiceBridgeProxy userSearchServiceBridgeProxy) {
        this.authenticationContext = authenticationContext;
        this.groupManager = groupManager;
        this.groupManagerBridgeProxy = groupManagerBridgeProxy;
        this.userManager = userManager;
        this.globalPermissionManager = globalPermissionManager;
        this.featureManager = featureManager;
        this.userSearchServiceBridgeProxy = userSearchServiceBridgeProxy;
    }

    /**
     * Group names are collected into a HashSet, so duplicate names collapse and order is not kept.
     */
    @Override
    public UserData getActiveUserData() {
        ApplicationUser user = authenticationContext.getUser();
        Collection<Group> groups = groupManagerBridgeProxy.get().getGroupsForUser(user);
        Set<String> groupIds = Sets.newHashSet(Iterables.transform(groups, new Function<Group, String>() {
            @Override
            public String apply(@Nullable Group input) {
                return input.getName();
            }
        }));

        // global permissions: 44 system administrator, 0 administrator
        boolean sysAdmin = globalPermissionManager.hasPermission(Permissions.SYSTEM_ADMIN, user);
        // A system administrator is also reported as an administrator, so callers can test a
        // single flag for admin rights.
        boolean administrator = globalPermissionManager.hasPermission(Permissions.ADMINISTER, user) || sysAdmin;
        return new UserData(user.getKey(), groupIds, administrator, sysAdmin);
    }

    /**
     * Checks run in order and return early. Off OnDemand the restriction never applies, and it
     * never applies to a system administrator. Only then is the group looked up in
     * SYSADMIN_RESTRICTED_GROUPS.
     */
    @Override
    public boolean doesGroupSysadminRestrictionApply(UserData userData, String group) {
        if (!Distribution.isOnDemand(featureManager)) {
            return false;
        }
        if (userData.isSysAdmin()) {
            return false;
        }
        return SYSADMIN_RESTRICTED_GROUPS.contains(group);
    }

    /**
     * Looks the user up by key, not by username. A found user gives "Display Name (username)", and
     * an unknown key gives null.
     */
    @Override
    public String getDisplayName(String userId) {
        ApplicationUser user = userManager.getUserByKey(userId);
        if (user != null) {
            return String.format("%s (%s)", user.getDisplayName(), user.getName());
        }

        return null;
    }

    /**
     * A holder type of "group" is checked by looking up the holder ID as a group. Any other type,
     * null included, is treated as a user key. Entries that are kept stay in their input order in
     * a new list.
     */
    @Override
    public <T extends IPermission> List<T> removeMissingEntries(Iterable<T> entries) {
        List<T> retVal = Lists.newArrayList();
        for (T entry : entries) {
            if ("group".equals(entry.getHolderType())) {
                if (groupManager.getGroup(entry.getHolderId()) != null) {
                    retVal.add(entry);
                }
            } else {
                if (userManager.getUserByKey(entry.getHolderId()) != null) {
                    retVal.add(entry);
                }
            }
        }
        return retVal;
    }

    /**
     * Administrators and system administrators search all groups, and other users search only
     * their own groups. The query is a case-insensitive substring match, and a null query matches
     * every group. For example, "Dev" matches "jira-developers". Excluded names and
     * sysadmin-restricted groups are left out.
     */
    @Override
    public List<RestGroupAndUserListItem> listGroups(String query, List<String> excludes, int maxResults) {
        String lowerCaseQuery = query != null ? query.toLowerCase() : query;
        UserData user = getActiveUserData();

        List<RestGroupAndUserListItem> retVal = Lists.newArrayList();

        Collection<Group> groups;
        if (user.isAdministrator() || user.isSysAdmin()) {
            groups = userManager.getAllGroups();
        } else {
            groups = groupManagerBridgeProxy.get().getGroupsForUser(authenticationContext.getUser());
        }

        for (Group group : groups) {
            // The limit is checked before each group. With maxResults 0 the loop stops at once,
            // and a negative value never equals the size, so it sets no limit.
            if (retVal.size() == maxResults) {
                break;
            }
            String groupName = group.getName();
            if (excludes != null && excludes.contains(groupName)) {
                // excluded
            } else if (query != null && !groupName.toLowerCase().contains(lowerCaseQuery)) {
                // does not match search term
            } else if (doesGroupSysadminRestrictionApply(user, group.getName())) {
                // restricted to system administrators
            } else {
                // The group name fills the first and third positions, which listUsers fills with
                // display name and key; the second position, the username in listUsers, is null.
                RestGroupAndUserListItem item = new RestGroupAndUserListItem(group.getName(), null, group.getName());
                retVal.add(item);
            }
        }

        return retVal;
    }

    /**
     * A null maxResults becomes an absent Optional for the search bridge. The search runs as the
     * current user and passes the query and excludes through unchanged. Each user found becomes an
     * item of display name, username and key.
     */
    @Override
    public List<RestGroupAndUserListItem> listUsers(String query, List<String> excludes, @Nullable Integer maxResults) {
        UserSearchServiceBridge userSearchServiceBridge = userSearchServiceBridgeProxy.get();
        List<RestGroupAndUserListItem> retVal = Lists.newArrayList();

        for (ApplicationUser user : userSearchServiceBridge.findUsersByName(authenticationContext.getUser(), query, Optional.fromNullable(maxResults), excludes)) {
            RestGroupAndUserListItem item = new RestGroupAndUserListItem(user.getDisplayName(), user.getName(), user.getKey());
            retVal.add(item);
        }

        return retVal;
    }
}
