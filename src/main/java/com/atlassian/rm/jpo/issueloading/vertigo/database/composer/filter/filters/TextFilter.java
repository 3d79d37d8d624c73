/*
 * Builds the free-text search condition for the all-issues query. The text is matched
 * case-insensitively as a substring against the issue's visible title and against its issue key,
 * and an issue passes if either one matches. When no text filter is set, no condition is added.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AllIssueSubQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.AllIssuesQueryFilter;
import com.google.common.base.Optional;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters.TextFilter")
class TextFilter implements AllIssuesQueryFilter
{

    @Override
    public Optional<BooleanExpression> composeAllIssuesQueryFilter(
            final AllIssueSubQueryProjections allIssues,
            final IssueQueryDataConfiguration dataConfiguration,
            final IssueQueryFilter filter)
    {
        // Returning absent contributes no condition, so the text filter does not narrow the
        // results.
        if (!filter.getTextFilter().isPresent())
        {
            return Optional.absent();
        }

        final String value = filter.getTextFilter().get();

        // the scenario title is searched only when it was changed, otherwise the issue summary
        final StringPath title = allIssues.scenarioIssue().title();
        final BooleanPath titleChanged = allIssues.scenarioIssue().titleChanged();

        final StringPath summary =  allIssues.issue().issue().summary();
        // A null titleChanged counts as unchanged, so issues without a changed scenario title
        // still match on their summary. At most one branch can hold for a row.
        final BooleanExpression summaryFilterPart = Expressions.anyOf(
                summary.containsIgnoreCase(value).and(titleChanged.isNull().or(titleChanged.isFalse())),
                title.containsIgnoreCase(value).and(titleChanged.isTrue()));

        final StringPath projectKey = allIssues.project().key;
        final NumberPath<Long> issueKeyNumPart = allIssues.issue().issue().issueKeyNumPart();
        // Coalescing to an empty string keeps the concatenation non-null when the numeric part is
        // missing; a null operand in SQL would make the whole key null.
        final Expression<String> nullSafeKeyNumPart = issueKeyNumPart.stringValue().coalesce("");
        // For project key ABC and number 12 the key is ABC-12, so a search for c-1 matches because
        // any substring is enough.
        final BooleanExpression issueKeyFilterPart = projectKey.concat("-").concat(nullSafeKeyNumPart)
                .containsIgnoreCase(value);

        return Optional.<BooleanExpression>of(Expressions.anyOf(
                summaryFilterPart,
                issueKeyFilterPart));
    }

}
