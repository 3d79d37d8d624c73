/*
 * Holds one fixed set of inner backlog query projections and returns them through the interface
 * accessors. The constructor takes every group once, and each getter hands back the stored
 * reference unchanged. Nothing is computed or validated, so whatever the builder passes in,
 * including null, is exactly what callers later receive. Because each field is final, the holder
 * cannot change after construction and can be shared by any code that has it.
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

/**
 * Package-private, so only code in the backlog package can create one; code elsewhere sees it only
 * through the interface type.
 */
class InternalInnerBacklogQueryProjections implements InnerBacklogQueryProjections
{
    /**
     * Kept as a raw path rather than a projection group, matching the issueSources accessor, which
     * selects it as a single column.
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
     * The parameter order differs from the interface's accessor order, but every parameter has a
     * distinct type, so passing arguments in the wrong positions fails to compile. The references
     * are stored as given, with no null check and no copy.
     */
    InternalInnerBacklogQueryProjections(SimplePath<Long[]> issueSources, JiraIssueProjections jiraIssueProjections, AdditionalIssueDataProjections additionalIssueDataProjections, IssueCustomFieldsDataProjections issueCustomFieldsDataProjections, IssuePropertiesProjections issuePropertiesProjections, ScenarioIssueProjections scenarioIssueProjections, ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections, LexoRankProjections lexoRankProjections, AssignmentsProjections assignmentsProjections)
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
    }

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

    /**
     * Returns the same path instance on every call, so expressions built from it in different
     * places all refer to one column.
     */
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
