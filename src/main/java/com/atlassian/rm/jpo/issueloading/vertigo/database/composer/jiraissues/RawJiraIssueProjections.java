/*
 * Supplies fixed column paths for the issue fields. Each one is a static root path whose name
 * carries the jiraissue_ prefix, and the getters return these constants. Because the paths have no
 * parent, other code can qualify them by name under a subquery alias, as
 * TransformedJiraIssueProjections does.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues;

import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.sql.Timestamp;

public class RawJiraIssueProjections implements JiraIssueProjections
{

    /**
     * Shared by every column name. For example, PREFIX + "id" yields jiraissue_id, so changing it
     * renames every column referenced through these paths.
     */
    private static final String PREFIX = "jiraissue_";

    /**
     * The constants are static, so every instance of this class returns the same path objects.
     */
    private static final NumberPath<Long> ISSUE_ID = Expressions.numberPath(Long.class, PREFIX + "id");

    private static final NumberPath<Long> KEYNUMPART = Expressions.numberPath(Long.class, PREFIX + "keynumpart");

    private static final NumberPath<Long> PROJECT_ID = Expressions.numberPath(Long.class, PREFIX + "project_id");

    private static final StringPath ASSIGNEE = Expressions.stringPath(PREFIX + "assignee");

    private static final NumberPath<Long> TYPE = Expressions.numberPath(Long.class, PREFIX + "type");

    private static final StringPath SUMMARY = Expressions.stringPath(PREFIX + "summary");

    private static final StringPath DESCRIPTION = Expressions.stringPath(PREFIX + "description");

    private static final StringPath STATUS = Expressions.stringPath(PREFIX + "status");

    /**
     * Typed as Timestamp, so values read through this path come back as java.sql.Timestamp rather
     * than a date-only type.
     */
    private static final DateTimePath<Timestamp> RESOLUTION_DATE =
            Expressions.dateTimePath(Timestamp.class, PREFIX + "resolution_date");

    private static final NumberPath<Long> TIME_ESTIMATE = Expressions.numberPath(Long.class, PREFIX + "time_estimate");

    private static final NumberPath<Long> ORIGINAL_TIME_ESTIMATE =
        Expressions.numberPath(Long.class, PREFIX + "original_time_estimate");

    private static final NumberPath<Long> TIME_SPENT = Expressions.numberPath(Long.class, PREFIX + "time_spent");

    private static final DateTimePath<Timestamp> DUE_DATE = Expressions.dateTimePath(Timestamp.class, PREFIX + "due_date");

    /**
     * The getters return the constants as they are; no alias or qualification is applied at this
     * level.
     */
    @Override
    public NumberPath<Long> issueId()
    {
        return ISSUE_ID;
    }

    @Override
    public NumberPath<Long> issueKeyNumPart()
    {
        return KEYNUMPART;
    }

    @Override
    public NumberPath<Long> projectId()
    {
        return PROJECT_ID;
    }

    @Override
    public StringPath assignee()
    {
        return ASSIGNEE;
    }

    @Override
    public NumberPath<Long> type()
    {
        return TYPE;
    }

    @Override
    public StringPath summary()
    {
        return SUMMARY;
    }

    @Override
    public StringPath description()
    {
        return DESCRIPTION;
    }

    @Override
    public StringPath status()
    {
        return STATUS;
    }

    @Override
    public DateTimePath<Timestamp> resolutionDate()
    {
        return RESOLUTION_DATE;
    }

    @Override
    public NumberPath<Long> timeEstimate()
    {
        return TIME_ESTIMATE;
    }

    @Override
    public NumberPath<Long> originalTimeEstimate()
    {
        return ORIGINAL_TIME_ESTIMATE;
    }

    @Override
    public NumberPath<Long> timeSpent()
    {
        return TIME_SPENT;
    }

    @Override
    public DateTimePath<Timestamp> dueDate()
    {
        return DUE_DATE;
    }
}
