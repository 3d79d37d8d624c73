/*
 * Answers whether the logged-in user holds at least one of some plug-in permissions; the single,
 * varargs and Or forms all end in check(Or), which loads the user's permission names once per call
 * and matches them against each constant's name.
 */
package com.alnono.roadmap.common.permissions;

import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioPermissionPersistence;
import com.alnono.roadmap.common.extensions.users.UserExtension;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.basics.persistence.PersistenceException;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Decides the plug-in's permissions of the current user: a permission is held when it is granted to the user, or
 * to one of the user's groups. An anonymous user holds none.
 */
@Component
public class PluginPermissions
{
    private final JiraAuthenticationContext authenticationContext;
    private final UserExtension userExtension;
    private final PortfolioPermissionPersistence permissionPersistence;

    @Autowired
    public PluginPermissions(final JiraAuthenticationContext authenticationContext, final UserExtension userExtension,
            final PortfolioPermissionPersistence permissionPersistence)
    {
        this.authenticationContext = authenticationContext;
        this.userExtension = userExtension;
        this.permissionPersistence = permissionPersistence;
    }

    public PluginPermission.Or or(final PluginPermission... permissions)
    {
        return new PluginPermission.Or(permissions);
    }

    public boolean check(final PluginPermission permission) throws PersistenceException
    {
        // Wraps the one permission in an Or so every check takes the same path.
        return check(or(permission));
    }

    public boolean checkOr(final PluginPermission... permissions) throws PersistenceException
    {
        return check(or(permissions));
    }

    public boolean check(final PluginPermission.Or permissions) throws PersistenceException
    {
        // An anonymous user is refused before the user data is read, since getActiveUserData needs
        // someone logged in.
        if (authenticationContext.getUser() == null)
        {
            return false;
        }
        final Set<String> held = permissionPersistence.getPermissionNames(userExtension.getActiveUserData());
        // Stops at the first permission held; an empty Or yields false. With names {"Viewer"},
        // checkOr(FullEditor, Viewer) misses FullEditor, finds Viewer and returns true.
        for (final PluginPermission permission : permissions.getPermissions())
        {
            if (held.contains(permission.name()))
            {
                return true;
            }
        }
        return false;
    }
}
