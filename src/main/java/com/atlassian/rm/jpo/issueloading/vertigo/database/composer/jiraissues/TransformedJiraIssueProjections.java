/*
 * Decorates another set of issue column paths so each one is re-rooted under a given path builder.
 * Each getter asks the wrapped projections for its path and passes it to PathBuilder.get, which
 * yields a path of the same type and name whose parent is the builder. JiraIssueSubQuery uses this
 * to turn inner column names into columns of the aliased issue subquery.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.StringPath;

import java.sql.Timestamp;

public class TransformedJiraIssueProjections implements JiraIssueProjections
{

    /**
     * Parent of every path returned here. With JiraIssueSubQuery.ISSUE this is the issue alias.
     */
    private final PathBuilder<Tuple> pathBuilder;

    /**
     * Supplies the column name and type for each re-rooted path.
     */
    private final JiraIssueProjections jiraIssueProjections;

    public TransformedJiraIssueProjections(final PathBuilder<Tuple> pathBuilder,
                                           final JiraIssueProjections jiraIssueProjections)
    {
        this.pathBuilder = pathBuilder;
        this.jiraIssueProjections = jiraIssueProjections;
    }

    @Override
    public NumberPath<Long> issueId()
    {
        // For example, wrapping the raw path jiraissue_id under the issue builder gives
        // issue.jiraissue_id; the other getters follow the same pattern.
        return pathBuilder.get(jiraIssueProjections.issueId());
    }

    @Override
    public NumberPath<Long> issueKeyNumPart()
    {
        return pathBuilder.get(jiraIssueProjections.issueKeyNumPart());
    }

    @Override
    public NumberPath<Long> projectId()
    {
        return pathBuilder.get(jiraIssueProjections.projectId());
    }

    @Override
    public StringPath assignee()
    {
        return pathBuilder.get(jiraIssueProjections.assignee());
    }

    @Override
    public NumberPath<Long> type()
    {
        return pathBuilder.get(jiraIssueProjections.type());
    }

    @Override
    public StringPath summary()
    {
        return pathBuilder.get(jiraIssueProjections.summary());
    }

    @Override
    public StringPath description()
    {
        return pathBuilder.get(jiraIssueProjections.description());
    }

    @Override
    public StringPath status()
    {
        return pathBuilder.get(jiraIssueProjections.status());
    }

    @Override
    public DateTimePath<Timestamp> resolutionDate()
    {
        return pathBuilder.get(jiraIssueProjections.resolutionDate());
    }

    @Override
    public NumberPath<Long> timeEstimate()
    {
        return pathBuilder.get(jiraIssueProjections.timeEstimate());
    }

    @Override
    public NumberPath<Long> originalTimeEstimate()
    {
        return pathBuilder.get(jiraIssueProjections.originalTimeEstimate());
    }

    @Override
    public NumberPath<Long> timeSpent()
    {
        return pathBuilder.get(jiraIssueProjections.timeSpent());
    }

    @Override
    public DateTimePath<Timestamp> dueDate()
    {
        return pathBuilder.get(jiraIssueProjections.dueDate());
    }
}
