/*
 * Declares the projection groups of the all-issue-links backlog query, one accessor per data
 * group, plus the issue-source column. AllIssueLinksEnrichedBacklogQuery implements it with
 * alias-bound groups. The composer builds an internal implementation from the scenario query's
 * groups and the raw issue link group, and passes it in to describe the subquery's own columns.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AdditionalIssueDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssuePropertiesProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.AssignmentsProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.lexorank.LexoRankProjections;
import com.querydsl.core.types.dsl.SimplePath;

/**
 * Package-private, so only types in this package can implement or call it.
 */
interface AllIssueLinksEnrichedBacklogQueryProjections
{
    JiraIssueProjections issue();

    AdditionalIssueDataProjections additionalIssueData();

    IssueCustomFieldsDataProjections issueCustomFields();

    IssuePropertiesProjections issueProperties();

    ScenarioIssueProjections scenarioIssue();

    LexoRankProjections lexoRank();

    /**
     * Issue-source ids, held as a Long array per row.
     */
    SimplePath<Long[]> issueSources();

    AssignmentsProjections assignments();

    /**
     * Link columns carried over from the scenario-link-enriched query.
     */
    ScenarioIssueLinkProjections scenarioIssueLinks();

    /**
     * Jira issue link columns. The composer fills this group from raw link projections, not from
     * the scenario query.
     */
    IssueLinkProjections issueLinks();

    ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFields();
}
