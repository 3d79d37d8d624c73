/*
 * Makes the Jira issue subquery the FROM source of the master query and selects from it the issue
 * sources column plus thirteen issue columns. getGroupByExpressions returns the same fourteen
 * expressions in the same order. This lets a master query grouped for other modules' joins still
 * select every plain issue column.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.sql.SQLQuery;

import java.util.List;

/**
 * Given a {@link JiraIssueSubQuery}, this module builds the select query according to the SQLQuery
 */
public class JiraIssueSubQueryCompositionModule implements ModularQueryComposition<Tuple>
{

    /**
     * Used both as the table source and to resolve the column expressions; other modules join
     * against its issue id.
     */
    private final JiraIssueSubQuery jiraIssueSubQuery;

    public JiraIssueSubQueryCompositionModule(final JiraIssueSubQuery jiraIssueSubQuery)
    {
        this.jiraIssueSubQuery = jiraIssueSubQuery;
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        // Supplies the FROM clause; the joins other modules add refer to this subquery's columns,
        // so it must be part of the master query they extend.
        master.from(jiraIssueSubQuery);
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        // A column added here must also be added to getGroupByExpressions, or a grouped query
        // would select an ungrouped column.
        return Lists.<Expression<?>>newArrayList(jiraIssueSubQuery.issueSources(),
                jiraIssueSubQuery.issue().issueId(),
                jiraIssueSubQuery.issue().issueKeyNumPart(),
                jiraIssueSubQuery.issue().assignee(),
                jiraIssueSubQuery.issue().description(),
                jiraIssueSubQuery.issue().projectId(),
                jiraIssueSubQuery.issue().resolutionDate(),
                jiraIssueSubQuery.issue().status(),
                jiraIssueSubQuery.issue().summary(),
                jiraIssueSubQuery.issue().timeEstimate(),
                jiraIssueSubQuery.issue().originalTimeEstimate(),
                jiraIssueSubQuery.issue().timeSpent(),
                jiraIssueSubQuery.issue().type(),
                jiraIssueSubQuery.issue().dueDate()
        );
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        // Mirrors the projection list entry for entry.
        return Lists.<Expression<?>>newArrayList(jiraIssueSubQuery.issueSources(),
                jiraIssueSubQuery.issue().issueId(),
                jiraIssueSubQuery.issue().issueKeyNumPart(),
                jiraIssueSubQuery.issue().assignee(),
                jiraIssueSubQuery.issue().description(),
                jiraIssueSubQuery.issue().projectId(),
                jiraIssueSubQuery.issue().resolutionDate(),
                jiraIssueSubQuery.issue().status(),
                jiraIssueSubQuery.issue().summary(),
                jiraIssueSubQuery.issue().timeEstimate(),
                jiraIssueSubQuery.issue().originalTimeEstimate(),
                jiraIssueSubQuery.issue().timeSpent(),
                jiraIssueSubQuery.issue().type(),
                jiraIssueSubQuery.issue().dueDate());
    }
}
