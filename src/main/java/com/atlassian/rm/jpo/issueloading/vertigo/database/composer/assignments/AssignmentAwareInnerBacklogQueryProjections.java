package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments;

import com.atlassian.rm.jpo.core.scheduling.schema.QSolutionAssignment;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQueryProjections;

/**
 * Contains different paths and projections to access assignment fields in the query of the inner backlog.
 *
 */
public interface AssignmentAwareInnerBacklogQueryProjections
{
    /**
     * @return backlog paths and projections related to the backlog
     */
    InnerBacklogQueryProjections backlog();

    /**
     * @return the table for assignments.
     */
    QSolutionAssignment assignment();

}
