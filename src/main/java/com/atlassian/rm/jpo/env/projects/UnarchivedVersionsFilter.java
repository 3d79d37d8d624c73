/*
 * Returns a lazy Guava view that skips archived versions. The check runs each time the view is
 * iterated, so changes made to the source after the call show up.
 */
package com.atlassian.rm.jpo.env.projects;

import com.atlassian.jira.project.version.Version;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

/**
 * Leaves out the archived versions.
 */
final class UnarchivedVersionsFilter
{
    private UnarchivedVersionsFilter()
    {
    }

    static Iterable<Version> getUnarchivedVersions(final Iterable<Version> versions)
    {
        return Iterables.filter(versions, new Predicate<Version>()
        {
            @Override
            public boolean apply(final Version version)
            {
                return !version.isArchived();
            }
        });
    }
}
