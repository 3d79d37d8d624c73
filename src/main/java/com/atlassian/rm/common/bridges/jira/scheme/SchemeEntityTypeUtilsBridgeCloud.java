/*
 * Removes or adds the create-issues permission entry in a list of permission scheme entities,
 * matching the form the existing entries already use. The shared helper checks whether entries
 * identify their permission by a ProjectPermissionKey or by a numeric Long type. Both public
 * methods branch on that answer, so the entry they match or add has the same form as the rest.
 */
package com.atlassian.rm.common.bridges.jira.scheme;

import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.List;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.scheme.SchemeEntityTypeUtilsBridgeCloud")
@SupportedVersions (all = true)
public class SchemeEntityTypeUtilsBridgeCloud implements SchemeEntityTypeUtilsBridge
{
    private static final long CREATE_ISSUES_PERMISSION_TYPE = 11L;
    private static final String PROJECT_ROLE_SCHEME_ENTITY_TYPE = "projectrole";
    private static final String DEVELOPERS_PROJECT_ROLE = "10001";

    @Override
    public void removeCreateIssuePermission(final Iterable<SchemeEntity> entities)
    {
        // The check runs once before removal, so the predicate applies one form to every entity;
        // if any entity holds a ProjectPermissionKey, all of them are cast to that type.
        final boolean projectPermissionTypeIsInUse = isProjectPermissionsTypeInUse(entities);
        Iterables.removeIf(entities, new Predicate<SchemeEntity>()
        {
            @Override
            public boolean apply(final SchemeEntity entity)
            {
                if (projectPermissionTypeIsInUse)
                {
                    ProjectPermissionKey permissionKey = (ProjectPermissionKey) entity.getEntityTypeId();
                    return permissionKey.equals(ProjectPermissions.CREATE_ISSUES);
                }
                else
                {
                    Long entityType = (Long) entity.getEntityTypeId();
                    // The boxed id is unboxed and compared by value with
                    // CREATE_ISSUES_PERMISSION_TYPE.
                    return entityType == CREATE_ISSUES_PERMISSION_TYPE;
                }
            }
        });
    }

    @Override
    public void addCreateIssuePermissionForDevelopers(final List<SchemeEntity> entities)
    {
        if (isProjectPermissionsTypeInUse(entities))
        {
            // The new entry grants create-issues to the project role given by
            // DEVELOPERS_PROJECT_ROLE, using the key form.
            entities.add(new SchemeEntity(PROJECT_ROLE_SCHEME_ENTITY_TYPE,
                    DEVELOPERS_PROJECT_ROLE,
                    ProjectPermissions.CREATE_ISSUES));
        }
        else
        {
            // Same grant, but in the numeric form used when no entity holds a
            // ProjectPermissionKey.
            entities.add(new SchemeEntity(PROJECT_ROLE_SCHEME_ENTITY_TYPE,
                    DEVELOPERS_PROJECT_ROLE,
                    CREATE_ISSUES_PERMISSION_TYPE));
        }
    }

    // True as soon as one entity holds a ProjectPermissionKey; an empty collection gives false, so
    // an addition to an empty list uses the numeric form.
    private boolean isProjectPermissionsTypeInUse(Iterable<SchemeEntity> entities)
    {
        return Iterables.any(entities, new Predicate<SchemeEntity>()
        {
            @Override
            public boolean apply(SchemeEntity entity)
            {
                return entity.getEntityTypeId() instanceof ProjectPermissionKey;
            }
        });
    }
}
