/*
 * Supplies the theme filter. The constructor passes its superclass functions that read the
 * requested theme ids, select the stored themes, build the match condition, and select the
 * scenario's theme change flag and theme id.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters;

import com.atlassian.rm.common.querydsl.expressions.ArrayOverlapExpression;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common.AbstractScenariofiableIdInnerBacklogFilter;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters.ThemeIdFilter")
public class ThemeIdFilter extends AbstractScenariofiableIdInnerBacklogFilter<String, String[]>
{
    ThemeIdFilter()
    {
        super(
                IssueQueryFilter::getThemeIds,
                p -> p.issueProperties().themes(),
                (themes, filter) ->
                {
                    // The requested ids are copied into a String[] so they can be embedded as one
                    // array constant. Both sides are cast to string arrays before the
                    // ArrayOverlapExpression is built.
                    String[] filterData = filter.stream().toArray(String[]::new);
                    return ArrayOverlapExpression.create(
                            CastExpression.TO_STRING_ARRAY.create(themes),
                            CastExpression.TO_STRING_ARRAY.create(Expressions.constant(filterData)));
                },
                p -> p.scenarioIssue().themeIdChanged(),
                p -> (SimpleExpression)p.scenarioIssue().themeId());
    }
}
