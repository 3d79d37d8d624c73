/*
 * Restricts the backlog query to issues whose parent is in the requested parent keys, taking the
 * parent from the scenario when it changed the parent and otherwise from a linked parent or the
 * stored jpoParentId.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters;

import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.ScenarioIssueLinksEnrichedBacklogQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common.JpoFilterExpressions;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;

import org.springframework.stereotype.Component;

import static com.querydsl.core.types.dsl.Expressions.allOf;
import static com.querydsl.core.types.dsl.Expressions.anyOf;

/**
 * Filter for parent id.
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters.ParentIdFilter")
public class ParentIdFilter implements ScenarioIssueLinksEnrichedBacklogQueryFilter
{
    @Override
    public Optional<BooleanExpression> composeFullIssuesQueryFilter(InnerBacklogQuery queryProjections,
                                                                    IssueQueryDataConfiguration dataConfiguration,
                                                                    IssueQueryFilter issueQueryFilter)
    {
        // Only a true flag counts as a scenario change; a null flag, as for issues with no
        // scenario row, falls into notChangedByScenario.
        final BooleanExpression changedByScenario = queryProjections.scenarioIssue().parentIdChanged().isTrue();
        final BooleanExpression notChangedByScenario = anyOf(
                queryProjections.scenarioIssue().parentIdChanged().isNull(),
                queryProjections.scenarioIssue().parentIdChanged().isFalse());
        final BooleanExpression parentFromJiraOrJpo = queryProjections.issueProperties().jpoParentId().isNotNull();
        final BooleanExpression parentFromLink = queryProjections.additionalIssueData().linkedParent().isNotNull();
        // True when there is no linked parent; together with parentFromLink this makes the second
        // and third branches exclusive, so a present linked parent always decides over
        // jpoParentId.
        final BooleanExpression parentFromJpo = queryProjections.additionalIssueData().linkedParent().isNull();


        // Absent keys add no condition. With keys ["P-1"], a scenario-moved issue matches if its
        // scenario parentId is "P-1", an unmoved issue without a linked parent matches if
        // jpoParentId is "P-1", and an unmoved issue with a linked parent matches if that parent,
        // cast to string, is "P-1".
        return JpoFilterExpressions.withFilter(issueQueryFilter::getParentItemKeys, parentIds ->
                anyOf(
                        allOf(changedByScenario,
                                queryProjections.scenarioIssue().parentId().in(parentIds)),
                        allOf(notChangedByScenario,
                                parentFromJpo,
                                parentFromJiraOrJpo,
                                queryProjections.issueProperties().jpoParentId().in(parentIds)),
                        allOf(notChangedByScenario,
                                parentFromLink,
                                CastExpression.TO_STRING.create(queryProjections.additionalIssueData().linkedParent()).in(parentIds))));
    }
}
