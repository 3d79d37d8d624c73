/*
 * Builds the subquery that finds sub-tasks of the searched parent tasks. It selects, under the
 * shared alias, the destinations of issue links whose source is in the parent-task bucket and
 * whose type is one of the task-subtask link types.
 */
package com.atlassian.rm.jpo.customfields.cloud.parent.database;

import com.atlassian.jira.model.querydsl.QIssueLink;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.customfields.parent.searcher.ParentSearchConfiguration;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueLinkService;
import com.atlassian.rm.jpo.env.issues.IssueLinkType;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.sql.SQLQuery;

import java.util.List;
import java.util.stream.Collectors;

class TaskSubTaskQueryFactory
{
    private final EnvironmentIssueLinkService environmentIssueLinkService;

    /**
     * @param environmentIssueLinkService the issue link service
     */
    TaskSubTaskQueryFactory(final EnvironmentIssueLinkService environmentIssueLinkService)
    {
        this.environmentIssueLinkService = environmentIssueLinkService;
    }

    SQLQuery<Long> generate(final ParentSearchConfiguration parentSearchConfiguration)
        throws EnvironmentServiceException
    {
        List<IssueLinkType> linkTypes = environmentIssueLinkService.getTaskSubtaskIssueLinkTypes();
        // Every task-subtask link type is collected by id, so a link of any of those types counts.
        List<Long> linkTypeIds = linkTypes.stream()
                .map(IssueLinkType::getId)
                .collect(Collectors.toList());
        List<Long> parentsSearchBucket = parentSearchConfiguration.getSearchBuckets().getParentTaskBucket();
        // With no link types or an empty bucket, constant FALSE avoids an empty IN list and
        // returns no rows while keeping this branch in the caller's union. Example: bucket [3]
        // with link type ids [20, 21] turns a type-21 link 3→8 into result 8.
        BooleanExpression whereClause = !linkTypeIds.isEmpty() && !parentsSearchBucket.isEmpty()
                ? Expressions.allOf(QIssueLink.ISSUE_LINK.source.in(parentsSearchBucket),
                    QIssueLink.ISSUE_LINK.linktype.in(linkTypeIds))
                : Expressions.FALSE;
        // No join or issue-type filter is applied here, so any link destination counts.
        return new SQLQuery<>()
                .select(QIssueLink.ISSUE_LINK.destination.as(ParentCustomFieldWhereClauseFactory.ALIAS))
                .from(QIssueLink.ISSUE_LINK)
                .where(whereClause);
    }
}
