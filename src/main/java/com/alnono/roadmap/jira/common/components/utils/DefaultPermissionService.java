/*
 * Seeds default group permissions for a new instance. Both methods gather group names from two
 * host sources into one ordered set, so a group found in both gets a single addPermission call.
 * The first method grants FullEditor to the default groups of the core and software applications.
 * The second grants Admin to the groups holding ADMINISTER or SYSTEM_ADMIN. The two methods are
 * independent, and with no groups found, nothing is written.
 */
package com.alnono.roadmap.jira.common.components.utils;

import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioPermissionPersistence;
import com.alnono.roadmap.common.permissions.PluginPermission;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.application.ApplicationKeys;
import com.atlassian.jira.application.ApplicationRoleManager;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.google.common.collect.Sets;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The permissions a new instance starts with: the users of the host's applications edit plans, and the host's
 * administrators administer the plug-in (its labs, its permissions).
 */
@Component
public class DefaultPermissionService
{
    private final PortfolioPermissionPersistence permissionPersistence;
    private final ApplicationRoleManager applicationRoleManager;
    private final GlobalPermissionManager globalPermissionManager;

    @Autowired
    public DefaultPermissionService(final PortfolioPermissionPersistence permissionPersistence, final ApplicationRoleManager applicationRoleManager,
            final GlobalPermissionManager globalPermissionManager)
    {
        this.permissionPersistence = permissionPersistence;
        this.applicationRoleManager = applicationRoleManager;
        this.globalPermissionManager = globalPermissionManager;
    }

    /**
     * Full editors: the groups new users of the host's applications (core, software) join.
     */
    public void setDefaultEditorPermissions() throws PersistenceException
    {
        // Core's groups come first; the set drops a software group equal to one already added, for
        // example a group that is default for both applications.
        final Set<Group> groups = Sets.newLinkedHashSet(applicationRoleManager.getDefaultGroups(ApplicationKeys.CORE));
        groups.addAll(applicationRoleManager.getDefaultGroups(ApplicationKeys.SOFTWARE));
        for (final Group group : groups)
        {
            // The group is stored by its name and the permission by the enum constant's name.
            permissionPersistence.addPermission(PortfolioPermissionPersistence.GROUP, group.getName(), PluginPermission.FullEditor.name());
        }
    }

    /**
     * Admins: the groups of the host's administrators and system administrators.
     */
    public void setDefaultLabsPermissions() throws PersistenceException
    {
        // Group names are plain strings, so a name holding both ADMINISTER and SYSTEM_ADMIN is
        // added once.
        final Set<String> groups = Sets.newLinkedHashSet(globalPermissionManager.getGroupNames(Permissions.ADMINISTER));
        groups.addAll(globalPermissionManager.getGroupNames(Permissions.SYSTEM_ADMIN));
        for (final String group : groups)
        {
            permissionPersistence.addPermission(PortfolioPermissionPersistence.GROUP, group, PluginPermission.Admin.name());
        }
    }
}
