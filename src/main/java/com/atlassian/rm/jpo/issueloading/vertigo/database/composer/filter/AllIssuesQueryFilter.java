/*
 * Contract for one condition on the all-issues subquery. Given its projections, the load
 * configuration and the issue filter, it returns a condition, or absent when it adds nothing;
 * QueryFilterComposer ANDs the present results.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AllIssueSubQueryProjections;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;

public interface AllIssuesQueryFilter {
    Optional<BooleanExpression> composeAllIssuesQueryFilter(AllIssueSubQueryProjections subQuery,
                                                            IssueQueryDataConfiguration dataConfiguration, IssueQueryFilter issueQueryFilter);
}
