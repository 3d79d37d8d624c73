/*
 * Declares typed Querydsl column paths for the fields of one issue row, so query builders can name
 * these columns without knowing whether they are bare columns or columns of an aliased subquery.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues;

import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.sql.Timestamp;

public interface JiraIssueProjections
{
    NumberPath<Long> issueId();

    NumberPath<Long> issueKeyNumPart();

    NumberPath<Long> projectId();

    StringPath assignee();

    NumberPath<Long> type();

    StringPath summary();

    StringPath description();

    StringPath status();

    DateTimePath<Timestamp> resolutionDate();

    NumberPath<Long> timeEstimate();

    NumberPath<Long> originalTimeEstimate();

    NumberPath<Long> timeSpent();

    DateTimePath<Timestamp> dueDate();
}
