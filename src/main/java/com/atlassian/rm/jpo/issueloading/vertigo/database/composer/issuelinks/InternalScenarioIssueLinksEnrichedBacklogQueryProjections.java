/*
 * Bundles the column projections for a backlog query that carries scenario issue links but no Jira
 * issue link group, along with issue, custom field, property, scenario, rank and assignment data.
 * Each field is assigned once in the constructor and returned unchanged by its accessor, so
 * readers see the same projection objects the query was composed with. Apart from the missing Jira
 * link group, it has the same accessors as the all-links variant.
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

class InternalScenarioIssueLinksEnrichedBacklogQueryProjections
        implements ScenarioIssueLinksEnrichedBacklogQueryProjections
{
    /**
     * Returned unchanged by issueSources(); a Long array path, so it names an array-valued column
     * of the query.
     */
    private final SimplePath<Long[]> issueSources;
    private final JiraIssueProjections jiraIssueProjections;
    private final AdditionalIssueDataProjections additionalIssueDataProjections;
    private final ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections;
    private final IssuePropertiesProjections issuePropertiesProjections;
    private final ScenarioIssueProjections scenarioIssueProjections;
    private final LexoRankProjections lexoRankProjections;
    private final AssignmentsProjections assignmentsProjections;
    /**
     * The only link group held here; there is no Jira issue link projection, so callers needing
     * Jira link columns must use the all-links variant.
     */
    private final ScenarioIssueLinkProjections scenarioIssueLinkProjections;
    private final IssueCustomFieldsDataProjections issueCustomFieldsDataProjections;

    /**
     * The argument order differs from the field order and from the all-links variant: issue
     * properties come last, after the scenario link projections, so positional callers must follow
     * this exact signature to avoid swapping arguments of the same shape.
     */
    InternalScenarioIssueLinksEnrichedBacklogQueryProjections(
            final SimplePath<Long[]> issueSources,
            final JiraIssueProjections jiraIssueProjections,
            final AdditionalIssueDataProjections additionalIssueDataProjections,
            final IssueCustomFieldsDataProjections issueCustomFieldsDataProjections,
            final ScenarioIssueProjections scenarioIssueProjections,
            final ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections,
            final LexoRankProjections lexoRankProjections, final AssignmentsProjections assignmentsProjections,
            final ScenarioIssueLinkProjections scenarioIssueLinkProjections, final IssuePropertiesProjections
            issuePropertiesProjections)
    {
        this.issueSources = issueSources;
        this.jiraIssueProjections = jiraIssueProjections;
        this.additionalIssueDataProjections = additionalIssueDataProjections;
        this.issueCustomFieldsDataProjections = issueCustomFieldsDataProjections;
        this.scenarioIssueCustomFieldsDataProjections = scenarioIssueCustomFieldsDataProjections;
        this.issuePropertiesProjections = issuePropertiesProjections;
        this.scenarioIssueProjections = scenarioIssueProjections;
        this.lexoRankProjections = lexoRankProjections;
        this.assignmentsProjections = assignmentsProjections;
        this.scenarioIssueLinkProjections = scenarioIssueLinkProjections;
    }

    /**
     * Each accessor returns the constructor argument as given, with no copying or null checks.
     */
    @Override
    public JiraIssueProjections issue()
    {
        return jiraIssueProjections;
    }

    @Override
    public AdditionalIssueDataProjections additionalIssueData()
    {
        return additionalIssueDataProjections;
    }

    @Override
    public IssuePropertiesProjections issueProperties()
    {
        return issuePropertiesProjections;
    }

    @Override
    public ScenarioIssueProjections scenarioIssue()
    {
        return scenarioIssueProjections;
    }

    @Override
    public LexoRankProjections lexoRank()
    {
        return lexoRankProjections;
    }

    @Override
    public SimplePath<Long[]> issueSources()
    {
        return issueSources;
    }

    @Override
    public AssignmentsProjections assignments()
    {
        return assignmentsProjections;
    }

    /**
     * These are the columns the scenario link module aliases its aggregates to: targets and
     * scenario types as text arrays, and link types as Long arrays.
     */
    @Override
    public ScenarioIssueLinkProjections scenarioIssueLinks()
    {
        return scenarioIssueLinkProjections;
    }

    @Override
    public IssueCustomFieldsDataProjections issueCustomFields()
    {
        return issueCustomFieldsDataProjections;
    }

    @Override
    public ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFields()
    {
        return scenarioIssueCustomFieldsDataProjections;
    }
}
