package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQuery;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;

/**
 * A filter for the stage that joins scenario issue links onto the inner backlog; receives the
 * whole inner backlog query, not only its projections.
 */
public interface ScenarioIssueLinksEnrichedBacklogQueryFilter {

    Optional<BooleanExpression> composeFullIssuesQueryFilter(
            InnerBacklogQuery subQuery,
            IssueQueryDataConfiguration dataConfiguration, IssueQueryFilter issueQueryFilter);
}
