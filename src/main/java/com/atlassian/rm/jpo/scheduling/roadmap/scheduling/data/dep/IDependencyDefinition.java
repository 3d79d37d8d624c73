package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.dep;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;

import java.util.Set;

/**
 * The dependencies between processing items: a prerequisite must be done before its dependents.
 */
public interface IDependencyDefinition
{
    /**
     * The other methods take items of this set. A dependent is the reverse of a prerequisite.
     */
    Set<IProcessingItem> getProcessingItems();

    Set<IProcessingItem> getDirectDependees(IProcessingItem item);

    Set<IProcessingItem> getDirectPrerequisites(IProcessingItem item);

    Set<IProcessingItem> getTransitivePrerequisites(IProcessingItem item);

    Set<IProcessingItem> getTransitiveDependents(IProcessingItem item);
}
