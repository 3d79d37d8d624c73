/*
 * Declares the read side of a scheduling backlog: the items to plan and how they depend on each
 * other. It also exposes two views of the items, the unstructured ones and those strictly tied to
 * an episode. It carries the violations and warnings collected while the backlog was built.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.dep.IDependencyDefinition;

import java.util.Set;

/**
 * The items to schedule with their dependencies, and the annotations found while building them.
 */
public interface IBacklog
{
    IDependencyDefinition getDependencyDefinition();

    Set<IProcessingItem> getProcessingItems();

    Set<IUnstructuredItem> getUnstructuredItems();

    Set<IProcessingItem> getItemsWithStrictEpisodeAssignment();

    Set<IScheduleViolation> getViolations();

    Set<IScheduleWarning> getWarnings();
}
