/*
 * Reads the SCENARIO_ISSUE table through a Querydsl model from QScenarioIssueFactory, running each
 * query on a connection the DatabaseProvider supplies.
 */
package com.atlassian.jpo.scenario.issue;

import com.atlassian.jpo.scenario.issue.schema.QScenarioIssue;
import com.atlassian.jpo.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The issues as scenarios change them (table SCENARIO_ISSUE).
 */
@Component("com.atlassian.jpo.scenario.issue.ScenarioIssuePersistence")
public class ScenarioIssuePersistence
{
    private final DatabaseProvider databaseProvider;
    private final QScenarioIssueFactory scenarioIssueFactory;

    @Autowired
    ScenarioIssuePersistence(final DatabaseProvider databaseProvider, final QScenarioIssueFactory scenarioIssueFactory)
    {
        this.databaseProvider = databaseProvider;
        this.scenarioIssueFactory = scenarioIssueFactory;
    }

    /**
     * The projects the scenario puts issues in.
     */
    public Set<Long> getAllProjectIdsInScenario(final long scenarioId) throws Exception
    {
        // A new model is built per call under the alias scenario_issue, which is the name the
        // query refers to the table by.
        final QScenarioIssue scenarioIssue = scenarioIssueFactory.table("scenario_issue");
        final List<Long> projectIds = databaseProvider.run(connection ->
        {
            // selectDistinct with the isNotNull filter gives each project once and leaves out
            // scenario issues that have no project. A scenario with no matching rows yields an
            // empty list.
            return connection.query().selectDistinct(scenarioIssue.projectId()).from(scenarioIssue)
                    .where(scenarioIssue.scenario().eq(scenarioId).and(scenarioIssue.projectId().isNotNull())).fetch();
        });
        // Turned into a HashSet, so the result has no order. DISTINCT in the query already removed
        // repeats.
        return Sets.newHashSet(projectIds);
    }
}
