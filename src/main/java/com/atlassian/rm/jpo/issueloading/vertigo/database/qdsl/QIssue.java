package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl;

import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.sql.Timestamp;

/**
 * Query model of the host's issue table, jiraissue: the host's own query type (id, project) with the columns the
 * issue loading reads. Its columns issuenum, issuetype and issuestatus are the fields number, type and status.
 */
public class QIssue extends com.atlassian.jira.model.querydsl.QIssue
{
    /**
     * Column issuenum, which is separate from the id path that the host's type already defines.
     */
    public final NumberPath<Long> number = createNumber("issuenum", Long.class);
    public final StringPath type = createString("issuetype");
    public final StringPath status = createString("issuestatus");
    public final StringPath summary = createString("summary");
    public final StringPath description = createString("description");
    public final StringPath assignee = createString("assignee");
    public final DateTimePath<Timestamp> resolutiondate = createDateTime("resolutiondate", Timestamp.class);
    public final DateTimePath<Timestamp> duedate = createDateTime("duedate", Timestamp.class);
    /**
     * The estimate and spent columns are read as Long and may be null, so unboxing without a check
     * can throw.
     */
    public final NumberPath<Long> timeoriginalestimate = createNumber("timeoriginalestimate", Long.class);
    public final NumberPath<Long> timeestimate = createNumber("timeestimate", Long.class);
    public final NumberPath<Long> timespent = createNumber("timespent", Long.class);

    /**
     * Give each instance in one query its own alias when the issue table is joined more than once.
     */
    public QIssue(final String alias)
    {
        super(alias);
    }
}
