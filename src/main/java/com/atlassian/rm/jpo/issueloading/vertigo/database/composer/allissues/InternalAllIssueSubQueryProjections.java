/*
 * Holds the Jira issue subquery and the scenario-issue and project aliases that the composer
 * joined, returning each unchanged. Filter and permission conditions therefore point at the same
 * joined aliases.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.atlassian.jpo.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QProject;

/**
 * It is package-private, so only code in this package, such as the composer, can create it.
 */
class InternalAllIssueSubQueryProjections implements AllIssueSubQueryProjections
{
    private final JiraIssueSubQuery jiraIssueSubQuery;
    private final QScenarioIssue qScenarioIssue;
    private final QProject qProject;

    InternalAllIssueSubQueryProjections(
            final JiraIssueSubQuery jiraIssueSubQuery,
            final QScenarioIssue qScenarioIssue,
            final QProject qProject
    )
    {
        this.jiraIssueSubQuery = jiraIssueSubQuery;
        this.qScenarioIssue = qScenarioIssue;
        this.qProject = qProject;
    }

    @Override
    public JiraIssueSubQuery issue()
    {
        return jiraIssueSubQuery;
    }

    @Override
    public QScenarioIssue scenarioIssue()
    {
        return qScenarioIssue;
    }

    @Override
    public QProject project()
    {
        return qProject;
    }
}
