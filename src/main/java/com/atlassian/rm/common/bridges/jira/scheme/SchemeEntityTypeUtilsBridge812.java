/*
 * Edits a permission scheme's entity list in place to remove or grant the create-issues
 * permission. An entity identifies its permission either by a ProjectPermissionKey or by a numeric
 * Long id, and isProjectPermissionsTypeInUse picks the form. If any entry holds a key, the key
 * form is used; otherwise the Long form is. Both public methods make this choice from the list as
 * it stands, so an added entry matches the form already present.
 */
package com.atlassian.rm.common.bridges.jira.scheme;

import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.collect.Iterables;

import java.util.List;
import java.util.stream.StreamSupport;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.scheme.SchemeEntityTypeUtilsBridge812")
@SupportedVersions (all = true)
public class SchemeEntityTypeUtilsBridge812 implements SchemeEntityTypeUtilsBridge
{
    private static final long CREATE_ISSUES_PERMISSION_TYPE = 11L;
    private static final String PROJECT_ROLE_SCHEME_ENTITY_TYPE = "projectrole";
    private static final String DEVELOPERS_PROJECT_ROLE = "10001";

    @Override
    public void removeCreateIssuePermission(final Iterable<SchemeEntity> permissions)
    {
        // Computed once, before any removal, so the form is judged from the full list and stays
        // fixed for the whole pass even if the only key-typed entries get removed.
        boolean projectPermissionTypeIsInUse = isProjectPermissionsTypeInUse(permissions);

        // Entity type ids are either permission keys or legacy numeric permission ids
        Iterables.removeIf(permissions, permission ->
        {
            if (projectPermissionTypeIsInUse)
            {
                // With the key form chosen, every entry is cast to ProjectPermissionKey, so the
                // list is expected to use a single form throughout.
                final ProjectPermissionKey entityKey = (ProjectPermissionKey) permission.getEntityTypeId();
                return entityKey.equals(ProjectPermissions.CREATE_ISSUES);
            }
            else
            {
                final Long entityKey = (Long) permission.getEntityTypeId();
                // A Long compared with the long constant is unboxed, so this is a numeric
                // comparison, not reference equality.
                return entityKey == CREATE_ISSUES_PERMISSION_TYPE;
            }
        });
    }

    @Override
    public void addCreateIssuePermissionForDevelopers(final List<SchemeEntity> permissions)
    {
        // An empty list has no key-typed entry and gets the legacy Long form: adding to [] yields
        // one entry with id CREATE_ISSUES_PERMISSION_TYPE for the role DEVELOPERS_PROJECT_ROLE.
        if (isProjectPermissionsTypeInUse(permissions))
        {
            permissions.add(new SchemeEntity(PROJECT_ROLE_SCHEME_ENTITY_TYPE, DEVELOPERS_PROJECT_ROLE, ProjectPermissions.CREATE_ISSUES));
        }
        else
        {
            permissions.add(new SchemeEntity(PROJECT_ROLE_SCHEME_ENTITY_TYPE, DEVELOPERS_PROJECT_ROLE, CREATE_ISSUES_PERMISSION_TYPE));
        }
    }

    private boolean isProjectPermissionsTypeInUse(final Iterable<SchemeEntity> permissions)
    {
        return StreamSupport.stream(permissions.spliterator(), false).anyMatch(permission -> permission.getEntityTypeId() instanceof ProjectPermissionKey);
    }
}
