/*
 * Declares the accessors through which an inner backlog query hands out its column projections,
 * grouped by where the data comes from: the Jira issue, additional issue data, issue properties,
 * the scenario issue, rank, assignments and the two custom-field sets, plus the issue-source
 * column. Callers pick expressions from these groups to build select lists.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AdditionalIssueDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssuePropertiesProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.AssignmentsProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.lexorank.LexoRankProjections;
import com.querydsl.core.types.dsl.SimplePath;

public interface InnerBacklogQueryProjections
{
    JiraIssueProjections issue();
    AdditionalIssueDataProjections additionalIssueData();
    IssuePropertiesProjections issueProperties();
    ScenarioIssueProjections scenarioIssue();
    LexoRankProjections lexoRank();
    /**
     * Unlike the other accessors, which return projection groups, this returns a single QueryDSL
     * path typed as an array of Long, so the whole value is selected as one column.
     */
    SimplePath<Long[]> issueSources();

    AssignmentsProjections assignments();

    IssueCustomFieldsDataProjections issueCustomFields();
    ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFields();
}
