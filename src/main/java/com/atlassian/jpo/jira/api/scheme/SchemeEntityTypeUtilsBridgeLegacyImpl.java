/*
 * Before Jira 6.3 every scheme entity type id is a Long. This legacy bridge therefore removes the
 * entries whose id equals 11 and adds a projectrole entry with id 11, without checking for
 * ProjectPermissionKey.
 */
package com.atlassian.jpo.jira.api.scheme;

import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Bridge for {@link SchemeEntityTypeUtilsBridge} with old JIRA implementation. Version < 6.3
 */
@Component
@SupportedVersions(maxExclusive = "6.3")
public class SchemeEntityTypeUtilsBridgeLegacyImpl implements SchemeEntityTypeUtilsBridge
{
    @Override
    public void removeCreateIssuePermission(final Iterable<SchemeEntity> entities)
    {
        Iterables.removeIf(entities, new Predicate<SchemeEntity>()
        {
            @Override
            public boolean apply(final SchemeEntity input)
            {
                // Assumes the type id is a Long; any other type fails the cast, and a null id
                // throws at longValue.
                Long entityTypeId = (Long) input.getEntityTypeId();
                return 11L == entityTypeId.longValue();
            }
        });
    }

    @Override
    public void addCreateIssuePermissionForDevelopers(final List<SchemeEntity> entities)
    {
        // Appends without checking for an existing equal entry, so calling this twice adds two
        // entries.
        entities.add(new SchemeEntity("projectrole", "10001", new Long(11L)));
    }
}
