/*
 * Contract for one condition on the inner backlog projections, returning absent when it has
 * nothing to restrict; QueryFilterComposer ANDs all present conditions together.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQueryProjections;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;

public interface InnerBacklogQueryFilter {

    Optional<BooleanExpression> composeInnerBacklogQueryFilter(
            InnerBacklogQueryProjections subQuery,
            IssueQueryDataConfiguration dataConfiguration, IssueQueryFilter issueQueryFilter);
}
