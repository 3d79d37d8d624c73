/*
 * Supplies the fix-version filter by handing its superclass seven functions. They read the
 * requested version ids, select the issue's fix versions, build the match condition, select the
 * scenario's version change flag and version id, and select the version from the assignment and
 * the assignments projections.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters;

import com.atlassian.rm.common.querydsl.expressions.ArrayOverlapExpression;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common.AbstractCalculableIdFilter;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters.VersionIdFilter")
public class VersionIdFilter extends AbstractCalculableIdFilter<String, String[]>
{
    VersionIdFilter()
    {
        super(
                IssueQueryFilter::getVersionIds,
                p -> p.additionalIssueData().fixVersions(),
                (fixVersions, filter) ->
                {
                    // The requested ids become a String[] constant. Both it and the fix versions
                    // are cast to string arrays, so the ArrayOverlapExpression compares values of
                    // the same type.
                    String[] filterData = filter.stream().toArray(String[]::new);
                    return ArrayOverlapExpression.create(
                            CastExpression.TO_STRING_ARRAY.create(fixVersions),
                            CastExpression.TO_STRING_ARRAY.create(Expressions.constant(filterData)));
                },
                p -> p.scenarioIssue().versionIdChanged(),
                p -> (SimpleExpression) p.scenarioIssue().versionId(),
                p -> (SimpleExpression) p.assignment().version(),
                p -> p.assignments().version());
    }
}
