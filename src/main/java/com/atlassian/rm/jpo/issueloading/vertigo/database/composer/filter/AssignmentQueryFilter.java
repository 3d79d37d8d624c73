/*
 * Contract for one condition on the assignment-aware inner backlog projections. It returns absent
 * when it adds no restriction; QueryFilterComposer joins every present result with AND.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.AssignmentAwareInnerBacklogQueryProjections;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;

public interface AssignmentQueryFilter {
    Optional<BooleanExpression> composeAssignmentQueryFilter(
            AssignmentAwareInnerBacklogQueryProjections subQuery,
            IssueQueryDataConfiguration dataConfiguration, IssueQueryFilter issueQueryFilter);
}
