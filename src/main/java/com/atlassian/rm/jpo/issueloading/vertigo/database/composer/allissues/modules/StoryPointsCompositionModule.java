/*
 * Adds story points to the shared issue query. It left-joins the custom field value table on the
 * issue id and the story point field id, projects numbervalue under the story points alias, and
 * groups by that alias.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AdditionalIssueDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QCustomFieldValue;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.sql.SQLQuery;

import java.util.List;

public class StoryPointsCompositionModule implements ModularQueryComposition<Tuple>
{
    private final QCustomFieldValue customFieldValueTableStoryPoints;
    private final AdditionalIssueDataProjections additionalIssueDataProjections;
    private final JiraIssueSubQuery jiraIssueSubQuery;
    /**
     * Custom field id whose rows hold story points in numbervalue.
     */
    private final long storyPointCustomFieldIdentifier;


    public StoryPointsCompositionModule(final QCustomFieldValue customFieldValueTableStoryPoints,
                                        final AdditionalIssueDataProjections additionalIssueDataProjections,
                                        final JiraIssueSubQuery jiraIssueSubQuery,
                                        final long storyPointCustomFieldIdentifier)
    {
        this.customFieldValueTableStoryPoints = customFieldValueTableStoryPoints;
        this.additionalIssueDataProjections = additionalIssueDataProjections;
        this.jiraIssueSubQuery = jiraIssueSubQuery;
        this.storyPointCustomFieldIdentifier = storyPointCustomFieldIdentifier;
    }

    @Override
    public void apply(SQLQuery<Tuple> master)
    {
        // Both conditions sit in the ON clause, so an issue without a story point row keeps its
        // row with a null value. Filtering on the field id in WHERE would drop such issues.
        master.leftJoin(customFieldValueTableStoryPoints)
                .on(customFieldValueTableStoryPoints.issue.eq(jiraIssueSubQuery.issue().issueId())
                .and(customFieldValueTableStoryPoints.customfield.eq(storyPointCustomFieldIdentifier)));
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        return Lists.<Expression<?>>newArrayList(customFieldValueTableStoryPoints.numbervalue.as(additionalIssueDataProjections.storyPoints()));
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        // The projected story points value is a plain column, not an aggregate, so its alias must
        // appear in the master query's group-by.
        return Lists.<Expression<?>>newArrayList(additionalIssueDataProjections.storyPoints());
    }
}
