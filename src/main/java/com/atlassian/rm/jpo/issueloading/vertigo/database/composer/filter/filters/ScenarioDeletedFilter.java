/*
 * Hides issues marked deleted in a scenario unless the data configuration asks to include deleted
 * ones.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AllIssueSubQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.AllIssuesQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common.JpoFilterExpressions;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.StringPath;

import org.springframework.stereotype.Component;

/**
 * Filter for deleted scenario issues.
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters.ScenarioDeletedFilter")
public class ScenarioDeletedFilter implements AllIssuesQueryFilter
{
    @Override
    public Optional<BooleanExpression> composeAllIssuesQueryFilter(final AllIssueSubQueryProjections subQuery,
                                                                   final IssueQueryDataConfiguration dataConfiguration,
                                                                   final IssueQueryFilter issueQueryFilter)
    {
        // The scenario type is held as text and compared against the enum constant's name.
        final StringPath scenarioType = subQuery.scenarioIssue().scenarioType();
        // When getIncludeDeleted is true the result is absent and deleted issues stay in.
        // Otherwise rows pass when scenarioType is not the DELETED name; the explicit isNull is
        // needed because SQL ne on a null scenarioType yields unknown, which would drop every
        // issue with no scenario row.
        return JpoFilterExpressions.withFilter(!dataConfiguration.getIncludeDeleted(),
                () -> scenarioType
                        .isNull()
                        .or(scenarioType.ne(ScenarioType.DELETED.name())));
    }
}
