/*
 * Adds an issue's linked parent to the composed issue query. apply left-joins issue-link rows
 * whose destination is the issue and whose link type is one of parentLinkTypes, and the link's
 * source issue is projected as linkedParent. Unlike the aggregating modules, the projected value
 * is a plain column, so its alias is also returned for the group-by.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AdditionalIssueDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QIssueLink;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.sql.SQLQuery;

import java.util.Collection;
import java.util.List;

public class IssueLinkParentCompositionModule implements ModularQueryComposition<Tuple>
{
    private final QIssueLink parentIssueLinkTable;
    private final JiraIssueSubQuery jiraIssueSubQuery;
    /**
     * Link type ids that count as parent links; only links of these types are joined.
     */
    private final Collection<Long> parentLinkTypes;
    private final AdditionalIssueDataProjections additionalIssueDataProjections;

    public IssueLinkParentCompositionModule(final QIssueLink parentIssueLinkTable,
            final JiraIssueSubQuery jiraIssueSubQuery,
            final Collection<Long> parentLinkTypes,
            final AdditionalIssueDataProjections additionalIssueDataProjections)
    {
        this.parentIssueLinkTable = parentIssueLinkTable;
        this.jiraIssueSubQuery = jiraIssueSubQuery;
        this.parentLinkTypes = parentLinkTypes;
        this.additionalIssueDataProjections = additionalIssueDataProjections;
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        master.leftJoin(parentIssueLinkTable)
                .on(parentIssueLinkTable.linktype.in(parentLinkTypes)
                        .and(parentIssueLinkTable.destination.eq((jiraIssueSubQuery.issue().issueId()))));
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        return Lists.newArrayList(
                parentIssueLinkTable.source.as(additionalIssueDataProjections.linkedParent()));
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        // Grouping by linkedParent means an issue with two matching links from different sources
        // forms two groups, so it appears twice. An issue with no matching link is grouped under a
        // null parent.
        return Lists.<Expression<?>>newArrayList(
                additionalIssueDataProjections.linkedParent());
    }
}
