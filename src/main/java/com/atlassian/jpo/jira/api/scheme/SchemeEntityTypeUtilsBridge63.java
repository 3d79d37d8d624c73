/*
 * Performs the same two edits as the pre-6.3 bridge, but for 6.3 and later, where entities may
 * identify permissions by ProjectPermissionKey or by a Long id. Both public methods first scan the
 * list with isProjectPermissionsTypeInUse and then treat every entity by that single answer.
 * Removal therefore compares against either ProjectPermissions.CREATE_ISSUES or the Long 11, and
 * addition writes an entity of the matching kind.
 */
package com.atlassian.jpo.jira.api.scheme;

import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Implementation of the {@link SchemeEntityTypeUtilsBridge} for JIRA 6.3.x+
 */
@Component
@SupportedVersions(minInclusive = "6.3")
public class SchemeEntityTypeUtilsBridge63 implements SchemeEntityTypeUtilsBridge
{

    @Override
    public void removeCreateIssuePermission(final Iterable<SchemeEntity> schemeEntities)
    {
        // Computed once before removal starts, so the scan does not run inside the removing
        // iteration and every entity is judged by the same answer.
        final boolean projectPermissionTypeIsInUse = isProjectPermissionsTypeInUse(schemeEntities);
        Iterables.removeIf(schemeEntities, new Predicate<SchemeEntity>()
        {
            @Override
            public boolean apply(final SchemeEntity input)
            {
                if (projectPermissionTypeIsInUse)
                {
                    // If even one entity holds a key, every entity is cast to
                    // ProjectPermissionKey, so a list mixing keys and Long ids throws
                    // ClassCastException at the first Long.
                    ProjectPermissionKey permissionKey = (ProjectPermissionKey) input.getEntityTypeId();
                    return permissionKey.equals(ProjectPermissions.CREATE_ISSUES);
                }
                else
                {
                    Long type = (Long) input.getEntityTypeId();
                    // 11 is the "create issue" permission id
                    return 11L == type.longValue();
                }
            }
        });

    }

    @Override
    public void addCreateIssuePermissionForDevelopers(final List<SchemeEntity> schemeEntities)
    {
        // An empty list contains no keys, so it takes the Long branch: [] becomes one entity
        // ("projectrole", "10001", 11L).
        if (isProjectPermissionsTypeInUse(schemeEntities))
        {
            schemeEntities.add(new SchemeEntity("projectrole", "10001", ProjectPermissions.CREATE_ISSUES));
        }
        else
        {

            schemeEntities.add(new SchemeEntity("projectrole", "10001", new Long(11L)));
        }
    }


    /**
     * Checks whether the scheme entities use the {@link ProjectPermissionKey} type discriminator
     * instead of a {@link Long} one.
     *
     * @param schemeEntities scheme entities to check
     * @return true if the project permission type is used, false otherwise
     */
    private boolean isProjectPermissionsTypeInUse(Iterable<SchemeEntity> schemeEntities)
    {
        // Iterables.any stops at the first key found and returns false for an empty iterable.
        return Iterables.any(schemeEntities, new Predicate<SchemeEntity>()
        {
            @Override
            public boolean apply(final SchemeEntity input)
            {
                return (input.getEntityTypeId() instanceof ProjectPermissionKey);
            }
        });
    }


}
