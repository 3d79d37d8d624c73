package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.google.common.base.Optional;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.IHasResourceTypes;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.ISortable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;

import java.util.List;

/**
 * Element of work that can be processed by resources.
 * 
 */
public interface IProcessingItem extends TimePlanRestriction, IIdentifiable, IHasResourceTypes, ISortable
{

    /**
     * Returns the type of the item.
     * 
     * @return a {@link ProcessingItemType} indicating the type of the item
     */
    ProcessingItemType getProcessingItemType();

    /**
     * Returns the work that has to be provided by resources to process this element completely.
     * 
     * @return the {@link IAggregatedWorkPackage} demand
     */
    IAggregatedWorkPackage getWorkDemand();

    /**
     * The restrictions on which resources this element may be assigned to.
     * 
     * @return an {@link AssignmentRestriction}
     */
    AssignmentRestriction getAssignmentRestriction();

    /**
     * Returns the priority of the processing item.
     * 
     * @return an integer representing the priority. An element with a lower priority means it should be processed
     *         earlier.
     */
    int getPriority();

    /**
     * Returns the release time of this processing item.
     * 
     * @return the first point in time where we may start to process this item
     */
    int getReleaseTime();

    /**
     * Returns a title.
     * 
     * @return an optional {@link String} representing a title of the processing item
     */
    Optional<String> getTitle();

    /**
     * Gets the stages for which work is defined
     * 
     * @return the associated stages.
     */
    List<IProcessingStage> getSpecifiedStages();

    /**
     * Returns the work package for a specific stage defined on this work item
     * 
     * @param stage
     *            the stage for which the work package is requested
     * @return the {@link IProcessingStageWorkPackage} for this stage
     */
    Optional<IProcessingStageWorkPackage> getWorkPackageForStage(IProcessingStage stage);

}
