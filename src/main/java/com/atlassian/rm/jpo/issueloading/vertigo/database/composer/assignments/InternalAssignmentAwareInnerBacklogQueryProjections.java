/*
 * Pairs the inner backlog projections with the assignment table so filter code can build
 * conditions over both. The class and its constructor are package-private, so instances are
 * created only within this package.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments;

import com.atlassian.rm.jpo.core.scheduling.schema.QSolutionAssignment;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQueryProjections;

class InternalAssignmentAwareInnerBacklogQueryProjections implements AssignmentAwareInnerBacklogQueryProjections
{
    private final InnerBacklogQueryProjections backlog;
    private final QSolutionAssignment assignment;

    InternalAssignmentAwareInnerBacklogQueryProjections(InnerBacklogQueryProjections backlog, QSolutionAssignment assignment)
    {
        this.backlog = backlog;
        this.assignment = assignment;
    }

    @Override
    public InnerBacklogQueryProjections backlog()
    {
        return backlog;
    }

    @Override
    public QSolutionAssignment assignment()
    {
        return assignment;
    }
}
