/*
 * Builds the permission identities of the user the Jira authentication context currently reports.
 * The result holds one USER holder keyed by the user's key, plus one GROUP holder for each group
 * name that the group manager bridge returns for that user. The full set and the single primary
 * holder both come from the same lookup of the current user.
 */
package com.atlassian.rm.jpo.env.permissions;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.jira.group.GroupManagerBridgeProxy;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(JiraPermissionHolderService.COMPONENT_KEY)
class JiraPermissionHolderService implements EnvironmentPermissionHolderService
{
    public static final String COMPONENT_KEY = "com.atlassian.rm.jpo.env.permissions."
        + "JiraPermissionHolderService";

    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final GroupManagerBridgeProxy groupManagerBridgeProxy;

    @Autowired
    JiraPermissionHolderService(
        final JiraAuthenticationContext jiraAuthenticationContext,
        final GroupManagerBridgeProxy groupManagerBridgeProxy)
    {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.groupManagerBridgeProxy = groupManagerBridgeProxy;
    }

    @Override
    public Set<PermissionHolder> getActivePermissionHolders()
    {
        final Set<PermissionHolder> holders = Sets.newHashSet();

        // The user is looked up on every call rather than cached, so the result always follows the
        // current authentication context.
        final ApplicationUser user = jiraAuthenticationContext.getUser();
        holders.add(new PermissionHolder(PermissionHolderType.USER, user.getKey()));

        // Add all of the user's groups to the active holder set.
        final Collection<Group> groups = groupManagerBridgeProxy.get().getGroupsForUser(user);
        // The groups come through the bridge proxy's get() on each call. An empty collection
        // leaves a set holding only the user holder.
        for (final Group group : groups)
        {
            holders.add(new PermissionHolder(PermissionHolderType.GROUP, group.getName()));
        }

        return holders;
    }

    @Override
    public Optional<PermissionHolder> getPrimaryActivePermissionHolder()
    {
        final ApplicationUser user = jiraAuthenticationContext.getUser();
        // The primary holder is always the user itself and never a group, and the Optional is
        // always present.
        return Optional.of(new PermissionHolder(PermissionHolderType.USER, user.getKey()));
    }
}
