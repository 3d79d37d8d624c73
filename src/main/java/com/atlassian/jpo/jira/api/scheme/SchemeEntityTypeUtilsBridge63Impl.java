/*
 * Removes or adds the create-issue permission entry in a list of scheme entities for Jira 6.3 and
 * later. On these versions an entity type id may be a ProjectPermissionKey or a Long. Each method
 * first checks whether any entity uses a ProjectPermissionKey, then handles the whole list in that
 * one representation.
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
 * Bridge for {@link SchemeEntityTypeUtilsBridge} with JIRA 6.3 implementation.
 */
@Component
@SupportedVersions(minInclusive = "6.3")
public class SchemeEntityTypeUtilsBridge63Impl implements SchemeEntityTypeUtilsBridge
{
    @Override
    public void removeCreateIssuePermission(final Iterable<SchemeEntity> entities)
    {
        // Decided once for the whole list before removal, so the predicate assumes every entity
        // shares the representation found. A Long id in a list that also holds a key would fail
        // the cast.
        final boolean projectPermissionTypeIsInUse = isProjectPermissionsTypeInUse(entities);

        // removeIf changes the caller's collection in place, so that iterable must support
        // removal.
        Iterables.removeIf(entities, new Predicate<SchemeEntity>()
        {
            @Override
            public boolean apply(final SchemeEntity entity)
            {
                if (projectPermissionTypeIsInUse)
                {
                    ProjectPermissionKey permissionKey = (ProjectPermissionKey) entity.getEntityTypeId();
                    // Compares keys by equals, so any key equal to
                    // ProjectPermissions.CREATE_ISSUES is removed, not only the same instance.
                    return permissionKey.equals(ProjectPermissions.CREATE_ISSUES);
                }
                else
                {
                    Long type = (Long) entity.getEntityTypeId();
                    // Compares the numeric value, so boxed Long identity does not matter; a null
                    // type id would throw on longValue.
                    return 11L == type.longValue();
                }
            }
        });
    }

    @Override
    public void addCreateIssuePermissionForDevelopers(final List<SchemeEntity> entities)
    {
        // An empty list has no key entries, so it gets the Long form.
        if (isProjectPermissionsTypeInUse(entities))
        {
            entities.add(new SchemeEntity("projectrole", "10001", ProjectPermissions.CREATE_ISSUES));
        }
        else
        {
            entities.add(new SchemeEntity("projectrole", "10001",
                    new Long(11L)));
        }
    }

    private boolean isProjectPermissionsTypeInUse(final Iterable<SchemeEntity> entities)
    {
        return Iterables.any(entities, new Predicate<SchemeEntity>()
        {
            @Override
            public boolean apply(final SchemeEntity entity)
            {
                // any() stops at the first entity whose type id is a ProjectPermissionKey.
                return entity.getEntityTypeId() instanceof ProjectPermissionKey;
            }
        });
    }
}
