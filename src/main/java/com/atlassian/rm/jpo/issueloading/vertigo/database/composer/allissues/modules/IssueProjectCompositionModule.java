/*
 * Joins the project table into the composed issue query only when the issue filter carries a text
 * filter, and adds no projection or group-by columns of its own.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.jpo.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QProject;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.sql.SQLQuery;

import java.util.List;

public class IssueProjectCompositionModule implements ModularQueryComposition<Tuple>
{
    private final JiraIssueSubQuery jiraIssueSubQuery;
    private final QScenarioIssue scenarioIssueTable;
    private final QProject projectTable;
    private final IssueQueryFilter issueQueryFilter;

    public IssueProjectCompositionModule(final JiraIssueSubQuery jiraIssueSubQuery,
            final QScenarioIssue scenarioIssueTable,
            final QProject projectTable, final IssueQueryFilter issueQueryFilter)
    {
        this.jiraIssueSubQuery = jiraIssueSubQuery;
        this.scenarioIssueTable = scenarioIssueTable;
        this.projectTable = projectTable;
        this.issueQueryFilter = issueQueryFilter;
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        // Without a text filter the join is skipped entirely and the master query is left
        // unchanged.
        if (!issueQueryFilter.getTextFilter().isPresent())
        {
            return;
        }

        // The project is taken from the Jira issue, falling back to the scenario issue's project
        // id when that is null. For example, a null Jira project id and a scenario project id of 7
        // join project 7. Because this is a left join, issues whose project id matches no project
        // row are kept.
        master.leftJoin(projectTable).on(
                projectTable.id.eq(jiraIssueSubQuery.issue().projectId().coalesce(new Expression[] { scenarioIssueTable.projectId() })));
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        return Lists.newArrayList();
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        return Lists.newArrayList();
    }
}
