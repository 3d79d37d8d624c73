/*
 * Declares the column groups that the enriched backlog query exposes, each accessor returning one
 * group of projections or, for issue sources, a single path. It is implemented both by the
 * internal projections the composer builds and by the query wrapper itself.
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

interface ScenarioIssueLinksEnrichedBacklogQueryProjections
{
    JiraIssueProjections issue();

    AdditionalIssueDataProjections additionalIssueData();

    IssuePropertiesProjections issueProperties();

    ScenarioIssueProjections scenarioIssue();

    LexoRankProjections lexoRank();

    /**
     * The only accessor that returns a single path instead of a projections group.
     */
    SimplePath<Long[]> issueSources();

    AssignmentsProjections assignments();

    /**
     * The one group not taken from the inner backlog query.
     */
    ScenarioIssueLinkProjections scenarioIssueLinks();

    IssueCustomFieldsDataProjections issueCustomFields();

    ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFields();
}
