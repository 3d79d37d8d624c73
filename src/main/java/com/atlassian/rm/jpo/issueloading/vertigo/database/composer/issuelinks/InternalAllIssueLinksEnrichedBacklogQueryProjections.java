/*
 * Bundles the column projections used by a backlog query that carries both Jira issue links and
 * scenario issue links, alongside issue, custom field, property, scenario, rank and assignment
 * data. Each field is set once in the constructor and handed back unchanged by the matching
 * accessor, so any code reading this object gets the same projection objects the query was built
 * with. The class does no work of its own and runs no checks; it only groups the projection sets
 * under one type for code that reads both link kinds.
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

class InternalAllIssueLinksEnrichedBacklogQueryProjections implements AllIssueLinksEnrichedBacklogQueryProjections
{
    /**
     * Returned as-is by issueSources(); it is typed as a Long array path, so it names an
     * array-valued column of the query rather than a single value.
     */
    private final SimplePath<Long[]> issueSources;
    private final JiraIssueProjections jiraIssueProjections;
    private final AdditionalIssueDataProjections additionalIssueDataProjections;
    private final IssueCustomFieldsDataProjections issueCustomFieldsDataProjections;
    private final IssuePropertiesProjections issuePropertiesProjections;
    private final ScenarioIssueProjections scenarioIssueProjections;
    private final ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections;
    private final LexoRankProjections lexoRankProjections;
    private final AssignmentsProjections assignmentsProjections;
    /**
     * Both link groups are kept here: scenario links, whose targets are text arrays, and Jira
     * links, whose targets are Long arrays, which sets this apart from the scenario-only variant.
     */
    private final ScenarioIssueLinkProjections scenarioIssueLinkProjections;
    private final IssueLinkProjections issueLinkProjections;

    /**
     * Stores every argument without checks, so a null argument comes back as null from its
     * accessor. The parameter order follows the field order, unlike the scenario-only variant,
     * which takes the issue properties projections last.
     */
    InternalAllIssueLinksEnrichedBacklogQueryProjections(
            final SimplePath<Long[]> issueSources,
            final JiraIssueProjections jiraIssueProjections,
            final AdditionalIssueDataProjections additionalIssueDataProjections,
            final IssueCustomFieldsDataProjections issueCustomFieldsDataProjections,
            final IssuePropertiesProjections issuePropertiesProjections,
            final ScenarioIssueProjections scenarioIssueProjections,
            final ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections,
            final LexoRankProjections lexoRankProjections, final AssignmentsProjections assignmentsProjections,
            final ScenarioIssueLinkProjections scenarioIssueLinkProjections,
            final IssueLinkProjections issueLinkProjections)
    {
        this.issueSources = issueSources;
        this.jiraIssueProjections = jiraIssueProjections;
        this.additionalIssueDataProjections = additionalIssueDataProjections;
        this.issueCustomFieldsDataProjections = issueCustomFieldsDataProjections;
        this.issuePropertiesProjections = issuePropertiesProjections;
        this.scenarioIssueProjections = scenarioIssueProjections;
        this.scenarioIssueCustomFieldsDataProjections = scenarioIssueCustomFieldsDataProjections;
        this.lexoRankProjections = lexoRankProjections;
        this.assignmentsProjections = assignmentsProjections;
        this.scenarioIssueLinkProjections = scenarioIssueLinkProjections;
        this.issueLinkProjections = issueLinkProjections;
    }

    /**
     * Every accessor returns the exact reference given to the constructor, so all readers share
     * one projections object per group.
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
    public IssueCustomFieldsDataProjections issueCustomFields()
    {
        return issueCustomFieldsDataProjections;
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

    @Override
    public ScenarioIssueLinkProjections scenarioIssueLinks()
    {
        return scenarioIssueLinkProjections;
    }

    /**
     * Returns the Jira link columns that the Jira link module fills from its aggregates: link
     * destinations and link type ids, both as Long arrays.
     */
    @Override
    public IssueLinkProjections issueLinks()
    {
        return issueLinkProjections;
    }

    @Override
    public ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFields()
    {
        return scenarioIssueCustomFieldsDataProjections;
    }
}
