/*
 * Builds the subquery that finds issues linked as children of the searched epics through the
 * epic-story link type. It returns the destination issue ids under the shared search alias, so
 * they can be unioned with the other parent subqueries. When the epic bucket or the story level's
 * issue types are empty, the query is still built, but its condition is constant false, so it
 * yields no rows.
 */
package com.atlassian.rm.jpo.customfields.cloud.parent.database;

import com.atlassian.jira.model.querydsl.QIssue;
import com.atlassian.jira.model.querydsl.QIssueLink;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyLevel;
import com.atlassian.rm.jpo.customfields.parent.searcher.ParentSearchConfiguration;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueLinkService;
import com.atlassian.rm.jpo.env.issues.IssueLinkType;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.sql.SQLQuery;

import java.util.List;

class EpicLinkQueryFactory
{
    private final EnvironmentIssueLinkService environmentIssueLinkService;

    /**
     * @param environmentIssueLinkService the issue link service
     */
    EpicLinkQueryFactory(final EnvironmentIssueLinkService environmentIssueLinkService)
    {
        this.environmentIssueLinkService = environmentIssueLinkService;
    }

    /**
     * Create a sql query for the given parent search configuration
     * The query runs against epic link issues and searches for stories
     * linked to the epics found in the epic bucket.
     */
    SQLQuery<Long> generate(final ParentSearchConfiguration parentSearchConfiguration)
        throws EnvironmentServiceException
    {
        List<Long> epicLinkSearchBucket = parentSearchConfiguration.getSearchBuckets().getEpicLinkBucket();
        // Index 1 of the hierarchy levels is read as the story level, so the configuration needs
        // at least two levels.
        HierarchyLevel storyLevel = parentSearchConfiguration.getEnrichedHierarchyConfiguration().getLevels().get(1);
        IssueLinkType epicStoryIssueLinkType = environmentIssueLinkService.getEpicStoryIssueLinkType();
        // Both emptiness checks avoid an empty IN list; with either empty, the FALSE predicate
        // returns zero rows while the branch stays in the caller's union. Example: bucket [10, 11]
        // and story types ["7"] match epic-story links whose source is 10 or 11 and whose
        // destination issue has type 7.
        BooleanExpression whereClause = (!epicLinkSearchBucket.isEmpty()) && (!storyLevel.getIssueTypeIds().isEmpty())
                ? Expressions.allOf(QIssueLink.ISSUE_LINK.source.in(epicLinkSearchBucket),
                    QIssueLink.ISSUE_LINK.linktype.eq(epicStoryIssueLinkType.getId()),
                    QIssue.ISSUE.type.in(storyLevel.getIssueTypeIds()))
                : Expressions.FALSE;
        // The left join to the issue table supplies the destination's type for the type filter;
        // because that filter needs a type value, links with no matching issue drop out.
        return new SQLQuery<>()
                .select(QIssueLink.ISSUE_LINK.destination.as(ParentCustomFieldWhereClauseFactory.ALIAS))
                .from(QIssueLink.ISSUE_LINK)
                .leftJoin(QIssue.ISSUE)
                .on(QIssueLink.ISSUE_LINK.destination.eq(QIssue.ISSUE.id))
                .where(whereClause);
    }
}
