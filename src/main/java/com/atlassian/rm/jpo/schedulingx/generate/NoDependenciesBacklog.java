/*
 * Wraps a set of processing items in a NoDependenciesDependencyDefinition and answers item queries
 * from that definition alone. Processing items and unstructured items are read through it on each
 * call. Violations, warnings and strict episode assignments are always empty sets.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.dep.IDependencyDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.dep.NoDependenciesDependencyDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IBacklog;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IUnstructuredItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ProcessingItems;

import java.util.Collections;
import java.util.Set;

/**
 * An implementation of a {@link IBacklog} where there are no dependencies among the processing items.
 */
public class NoDependenciesBacklog implements IBacklog
{
    /**
     * This is the only state. The items are reachable only through it, so every item query goes
     * through this definition.
     */
    private final IDependencyDefinition dependencyDefinition;

    /**
     * Creates a backlog with items that do not depend on one another.
     */
    public NoDependenciesBacklog(final Set<IProcessingItem> processingItems)
    {
        this.dependencyDefinition = new NoDependenciesDependencyDefinition(processingItems);
    }

    @Override
    public IDependencyDefinition getDependencyDefinition()
    {
        return dependencyDefinition;
    }

    @Override
    public Set<IScheduleViolation> getViolations()
    {
        return Collections.emptySet();
    }

    @Override
    public Set<IProcessingItem> getProcessingItems()
    {
        // Delegates to the definition instead of keeping a separate field for the items.
        return dependencyDefinition.getProcessingItems();
    }

    @Override
    public Set<IUnstructuredItem> getUnstructuredItems()
    {
        // The unstructured items are derived from the processing items through ProcessingItems on
        // every call, with no caching.
        return ProcessingItems.getUnstructuredItems(dependencyDefinition.getProcessingItems());
    }

    @Override
    public Set<IScheduleWarning> getWarnings()
    {
        return Collections.emptySet();
    }

    @Override
    public Set<IProcessingItem> getItemsWithStrictEpisodeAssignment()
    {
        // This stays empty whatever the items carry, so this backlog reports no item as strictly
        // assigned to an episode.
        return Collections.emptySet();
    }
}
