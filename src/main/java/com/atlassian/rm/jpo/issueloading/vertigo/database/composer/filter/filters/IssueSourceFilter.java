/*
 * Restricts the all-issues query to issues whose issue-source array shares at least one value with
 * the requested issue sources, and adds no condition when the filter carries none.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AllIssueSubQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.AllIssuesQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common.JpoFilterExpressions;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;

import org.springframework.stereotype.Component;

/**
 * Filter for limiting the issue source.
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters.IssueSourceFilter")
class IssueSourceFilter implements AllIssuesQueryFilter
{
    /**
     * Returns absent when getIssueSources is absent, so the query is left unrestricted.
     */
    @Override
    public Optional<BooleanExpression> composeAllIssuesQueryFilter(final AllIssueSubQueryProjections subQuery,
                                                                   final IssueQueryDataConfiguration dataConfiguration,
                                                                   final IssueQueryFilter issueQueryFilter)
    {
        // The requested ids are copied into a Long[] constant and matched by array overlap against
        // the issue's issueSources column; for example, sources [3, 7] match a row holding {7, 9}.
        return JpoFilterExpressions.arrayContainedFilter(issueQueryFilter::getIssueSources, Long[]::new,
                subQuery.issue().issueSources());
    }
}
