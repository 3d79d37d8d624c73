package com.alnono.roadmap.common.extensions.workitems;

/**
 * How a plan counts the progress of its linked issues: whether the issues' sub-tasks and the stories of epics
 * count with them.
 */
public interface ProgressConfiguration
{
    /**
     * One flag covers both the sub-tasks and the stories of epics.
     */
    boolean isSubIssueProgressIncluded();
}
