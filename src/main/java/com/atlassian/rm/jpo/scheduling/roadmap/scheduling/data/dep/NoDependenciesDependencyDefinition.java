/*
 * Dependency definition for a set of items with no links between them. Each query returns an empty
 * immutable set for any item, even one outside the set.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.dep;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;

import java.util.Collections;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * A dependency definition of items without any dependencies.
 */
@Immutable
public class NoDependenciesDependencyDefinition implements IDependencyDefinition
{
    private final Set<IProcessingItem> items;

    public NoDependenciesDependencyDefinition(final Set<IProcessingItem> items)
    {
        // A read-only view of the caller's set, not a copy, so changes to that set show through
        // here.
        this.items = Collections.unmodifiableSet(items);
    }

    @Override
    public Set<IProcessingItem> getProcessingItems()
    {
        return items;
    }

    @Override
    public Set<IProcessingItem> getDirectDependees(final IProcessingItem item)
    {
        // Returns the same empty result as the other three queries, whatever item is passed.
        return Collections.emptySet();
    }

    @Override
    public Set<IProcessingItem> getDirectPrerequisites(final IProcessingItem item)
    {
        return Collections.emptySet();
    }

    @Override
    public Set<IProcessingItem> getTransitivePrerequisites(final IProcessingItem item)
    {
        return Collections.emptySet();
    }

    @Override
    public Set<IProcessingItem> getTransitiveDependents(final IProcessingItem item)
    {
        return Collections.emptySet();
    }
}
