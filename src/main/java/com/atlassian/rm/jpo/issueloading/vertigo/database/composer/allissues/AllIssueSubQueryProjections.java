/*
 * Read-only access to the three sources an all-issues filter can use: the Jira issue subquery, the
 * scenario-issue alias and the project alias.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.atlassian.jpo.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QProject;

public interface AllIssueSubQueryProjections
{
    JiraIssueSubQuery issue();

    QScenarioIssue scenarioIssue();

    QProject project();
}
