/*
 * Builds the subquery for parent relations stored in issue entity properties. For each hierarchy
 * level that has searched parent ids, it finds issues one level down whose stored parent id is
 * among them, and it unions those per-level queries. It then keeps only the children that are not
 * the destination of an epic-story link. The result column uses the shared search alias, so
 * ParentCustomFieldWhereClauseFactory can union it with the task and epic-link queries. When no
 * level yields a subquery, a constant-false query is returned instead of an empty union.
 */
package com.atlassian.rm.jpo.customfields.cloud.parent.database;

import com.atlassian.jira.model.querydsl.QEntityProperty;
import com.atlassian.jira.model.querydsl.QIssue;
import com.atlassian.jira.model.querydsl.QIssueLink;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.JsonbExtractPathLongExpression;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyLevel;
import com.atlassian.rm.jpo.customfields.parent.searcher.ParentSearchConfiguration;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueLinkService;
import com.atlassian.rm.jpo.env.issues.IssueLinkType;
import com.google.common.base.Optional;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.querydsl.core.types.SubQueryExpression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.SQLQuery;

import java.util.Collection;
import java.util.List;

class JpoParentQueryFactory
{
    /**
     * A query that selects the alias column but returns no rows, so it still fits the caller's
     * union; it is returned when every level was skipped.
     */
    private static final SQLQuery<Long> NO_RESULTS = new SQLQuery<>()
            .select(QIssue.ISSUE.id.as(ParentCustomFieldWhereClauseFactory.ALIAS))
            .from(QIssue.ISSUE)
            .where(Expressions.FALSE);
    private final EnvironmentIssueLinkService environmentIssueLinkService;

    JpoParentQueryFactory(final EnvironmentIssueLinkService environmentIssueLinkService)
    {
        this.environmentIssueLinkService = environmentIssueLinkService;
    }

    SQLQuery<Long> generate(final ParentSearchConfiguration parentSearchConfiguration)
        throws EnvironmentServiceException
    {
        IssueLinkType epicStoryIssueLinkType = environmentIssueLinkService.getEpicStoryIssueLinkType();
        ListMultimap<Integer, Long> parentLinkBucketsByLevel =
                parentSearchConfiguration.getSearchBuckets().getParentLinkBucketsByLevel();
        List<SubQueryExpression<Long>> unions = Lists.newArrayList();
        // Keys are parent levels, and the children of level n are read from index n - 1. Example:
        // key 2 with ids [100] searches level-1 issue types for issues whose stored parent is 100.
        for (Integer level : parentLinkBucketsByLevel.keySet())
        {
            List<Long> issueIds = parentLinkBucketsByLevel.get(level);
            int childLevel = level - 1;
            List<String> childIssueTypes = parentSearchConfiguration.getEnrichedHierarchyConfiguration().getLevels()
                    .get(childLevel).getIssueTypeIds();
            Optional<SQLQuery<Long>> childIssueIdQuery =
                    createParentChildSubQueryForChildIssueTypes(childIssueTypes, issueIds);
            // Levels with no child issue types or no parent ids add nothing to the union.
            if (childIssueIdQuery.isPresent())
            {
                unions.add(childIssueIdQuery.get());
            }
        }
        if (unions.isEmpty())
        {
            return NO_RESULTS;
        }
        else
        {
            // The per-level union is wrapped as a derived table selecting the alias, so the outer
            // query can join on that column.
            SQLQuery<Long> innerUnion = new SQLQuery<Long>().select(ParentCustomFieldWhereClauseFactory.ALIAS);
            innerUnion = innerUnion.from(innerUnion.union(unions));
            // This is an anti-join: epic-story links whose destination is the candidate are
            // left-joined, and only candidates with no such link (null source) are kept. A child
            // that also has an epic link is therefore left to the epic-link branch.
            return new SQLQuery<Long>()
                    .select(ParentCustomFieldWhereClauseFactory.ALIAS)
                    .from(innerUnion, Expressions.numberPath(Long.class, "innerUnion"))
                    .leftJoin(QIssueLink.ISSUE_LINK)
                    .on(Expressions.allOf(QIssueLink.ISSUE_LINK.destination.eq(ParentCustomFieldWhereClauseFactory.ALIAS),
                            QIssueLink.ISSUE_LINK.linktype.eq(epicStoryIssueLinkType.getId())))
                    .where(QIssueLink.ISSUE_LINK.source.isNull());
        }

    }

    /**
     * Returns absent when either collection is empty, so no IN clause is ever built over an empty
     * list.
     */
    private Optional<SQLQuery<Long>> createParentChildSubQueryForChildIssueTypes(
            final Collection<String> issueTypeIds, final Collection<Long> parentSearchBucket)
    {
        if (issueTypeIds.isEmpty() || parentSearchBucket.isEmpty())
        {
            return Optional.absent();
        }
        else
        {
            // The property value is cast to JSONB and read as a long at the PARENT_ID path, so the
            // stored parent can be compared with bucket ids.
            SimpleExpression<Long> parentSelector = (SimpleExpression<Long>) JsonbExtractPathLongExpression.create(
                    CastExpression.TO_JSONB.create(QEntityProperty.ENTITY_PROPERTY.value),
                    IssueProperty.PARENT_ID.getDescription().getPath());
            // The rows are entity properties under the key "jpo-issue-properties", and the entity
            // id is returned as the child issue id; the join to the issue table supplies the type
            // for the child-level filter.
            SQLQuery<Long> jpoParentChildQuery = new SQLQuery<Long>()
                    .select(QEntityProperty.ENTITY_PROPERTY.entityId.as(ParentCustomFieldWhereClauseFactory.ALIAS))
                    .from(QEntityProperty.ENTITY_PROPERTY)
                    .leftJoin(QIssue.ISSUE)
                    .on(QIssue.ISSUE.id.eq(QEntityProperty.ENTITY_PROPERTY.entityId))
                    .where(Expressions.allOf(
                            QEntityProperty.ENTITY_PROPERTY.propertyKey.eq("jpo-issue-properties"),
                            parentSelector.in(parentSearchBucket),
                            QIssue.ISSUE.type.in(issueTypeIds)));
            return Optional.of(jpoParentChildQuery);
        }

    }
}
