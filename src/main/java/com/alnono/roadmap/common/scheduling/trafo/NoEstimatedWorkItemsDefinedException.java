package com.alnono.roadmap.common.scheduling.trafo;

/**
 * The plan has no work item with an estimate, so there is nothing to schedule.
 */
public class NoEstimatedWorkItemsDefinedException extends Exception
{
    /**
     * The plan id only goes into the message; it is not kept as a field.
     */
    public NoEstimatedWorkItemsDefinedException(final String planId)
    {
        super("The plan " + planId + " has no estimated work items.");
    }
}
