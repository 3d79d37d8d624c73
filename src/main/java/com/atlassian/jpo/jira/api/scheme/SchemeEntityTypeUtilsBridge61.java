/*
 * Edits a list of permission scheme entities for host versions below 6.3 (per @SupportedVersions),
 * where an entity's type id is read as a Long. One method strips the create-issue permission and
 * the other appends a "projectrole" entity with parameter "10001" holding it.
 */
package com.atlassian.jpo.jira.api.scheme;

import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Implementation of the {@link SchemeEntityTypeUtilsBridge} for up to JIRA 6.2.x
 */
@Component
@SupportedVersions(maxExclusive = "6.3")
public class SchemeEntityTypeUtilsBridge61 implements SchemeEntityTypeUtilsBridge
{
    @Override
    public void removeCreateIssuePermission(final Iterable<SchemeEntity> schemeEntities)
    {
        // Iterables.removeIf changes the passed iterable in place through its iterator, so the
        // caller's collection must support removal.
        Iterables.removeIf(schemeEntities, new Predicate<SchemeEntity>()
        {
            @Override
            public boolean apply(final SchemeEntity input)
            {
                // Every entity is cast to Long; any other type id throws ClassCastException, and a
                // null one throws NullPointerException at longValue.
                Long entityTypeId = (Long) input.getEntityTypeId();
                // 11 is the "create issue" permission id
                return 11L == entityTypeId.longValue();
            }
        });

    }

    @Override
    public void addCreateIssuePermissionForDevelopers(final List<SchemeEntity> schemeEntities)
    {
        // Appends without looking for an existing entry, so two calls leave two identical entities
        // in the list.
        schemeEntities.add(new SchemeEntity("projectrole", "10001", new Long(11L)));
    }


}
