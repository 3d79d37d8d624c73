/*
 * Wraps an already composed SQL subquery, aliased as backlog_scen_issue_links, so that an outer
 * query can use it both as a FROM source and as the root of the columns it selects. The
 * constructor takes the projections that describe the subquery's own columns and re-roots each
 * group onto the alias through a Transformed wrapper. As a result, every accessor returns paths of
 * the form alias.column rather than paths into the inner tables. Visitors are forwarded to the
 * wrapped query expression, so the object serializes as the aliased subquery.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AdditionalIssueDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssuePropertiesProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.TransformedAdditionalIssueDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.TransformedIssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.TransformedIssuePropertiesProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.TransformedScenarioIssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.TransformedScenarioIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.AssignmentsProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.TransformedAssignmentsProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.TransformedJiraIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.lexorank.LexoRankProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.lexorank.TransformedLexoRankProjections;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Visitor;
import com.querydsl.core.types.dsl.DslExpression;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.SimplePath;

import javax.annotation.Nullable;

/**
 * Implements the projections interface itself, so code that expects the inner projections can take
 * this instance and get alias-rooted paths instead.
 */
class ScenarioIssueLinksEnrichedBacklogQuery
    extends DslExpression<Tuple>
    implements ScenarioIssueLinksEnrichedBacklogQueryProjections
{
    /**
     * The aliased subquery that accept delegates to; this is the expression that is actually
     * visited and serialized.
     */
    private final Expression<Tuple> query;

    /**
     * Shared alias for the subquery. The composer aliases its query with this same builder, so the
     * paths created here resolve against that derived table; its name is used in both places at
     * once.
     */
    static final PathBuilder<Tuple> BACKLOG_SCEN_ISSUE_LINKS = new PathBuilder(Tuple.class, "backlog_scen_issue_links");

    /**
     * Issue sources column, looked up under the alias by the name of the inner projection's path.
     */
    private final SimplePath<Long[]> issueSources;

    private final TransformedJiraIssueProjections jiraIssueProjections;

    private final TransformedAdditionalIssueDataProjections additionalIssueDataProjections;

    private final TransformedIssuePropertiesProjections issuePropertiesProjections;

    private final TransformedScenarioIssueProjections scenarioIssueProjections;

    private final TransformedLexoRankProjections lexoRankProjections;

    private final TransformedAssignmentsProjections assignmentsProjections;

    private final TransformedScenarioIssueLinkProjections scenarioIssueLinksProjections;

    private final TransformedIssueCustomFieldsDataProjections issueCustomFieldsDataProjections;

    private final TransformedScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections;


    /**
     * Builds every alias-rooted projection once, up front, and the accessors return those same
     * instances on each call. The passed projections must describe the columns the wrapped query
     * actually selects, or the resulting paths name columns the derived table does not have.
     */
    ScenarioIssueLinksEnrichedBacklogQuery(final Expression<Tuple> query, final ScenarioIssueLinksEnrichedBacklogQueryProjections scenarioIssueLinkProjections)
    {
        super(query);

        this.query = query;
        // PathBuilder.get keeps the inner path's type and column name but puts it under the alias
        // instead of its original parent.
        this.issueSources = BACKLOG_SCEN_ISSUE_LINKS.get(scenarioIssueLinkProjections.issueSources());

        // The order of these wrappers does not matter; each one only pairs the alias builder with
        // one group of inner projections.
        this.jiraIssueProjections = new TransformedJiraIssueProjections(BACKLOG_SCEN_ISSUE_LINKS, scenarioIssueLinkProjections.issue());
        this.additionalIssueDataProjections = new TransformedAdditionalIssueDataProjections(BACKLOG_SCEN_ISSUE_LINKS, scenarioIssueLinkProjections.additionalIssueData());
        this.issuePropertiesProjections = new TransformedIssuePropertiesProjections(BACKLOG_SCEN_ISSUE_LINKS, scenarioIssueLinkProjections.issueProperties());
        this.scenarioIssueProjections = new TransformedScenarioIssueProjections(BACKLOG_SCEN_ISSUE_LINKS, scenarioIssueLinkProjections.scenarioIssue());
        this.lexoRankProjections = new TransformedLexoRankProjections(BACKLOG_SCEN_ISSUE_LINKS, scenarioIssueLinkProjections.lexoRank());
        this.assignmentsProjections = new TransformedAssignmentsProjections(BACKLOG_SCEN_ISSUE_LINKS, scenarioIssueLinkProjections.assignments());
        this.scenarioIssueLinksProjections = new TransformedScenarioIssueLinkProjections(BACKLOG_SCEN_ISSUE_LINKS, scenarioIssueLinkProjections.scenarioIssueLinks());
        this.issueCustomFieldsDataProjections = new TransformedIssueCustomFieldsDataProjections(BACKLOG_SCEN_ISSUE_LINKS, scenarioIssueLinkProjections.issueCustomFields());
        this.scenarioIssueCustomFieldsDataProjections = new TransformedScenarioIssueCustomFieldsDataProjections(BACKLOG_SCEN_ISSUE_LINKS, scenarioIssueLinkProjections.scenarioIssueCustomFields());

    }

    @Override
    public JiraIssueProjections issue()
    {
        return this.jiraIssueProjections;
    }

    @Override
    public AdditionalIssueDataProjections additionalIssueData()
    {
        return this.additionalIssueDataProjections;
    }

    @Override
    public IssuePropertiesProjections issueProperties()
    {
        return this.issuePropertiesProjections;
    }

    @Override
    public ScenarioIssueProjections scenarioIssue()
    {
        return this.scenarioIssueProjections;
    }

    @Override
    public LexoRankProjections lexoRank()
    {
        return this.lexoRankProjections;
    }

    @Override
    public SimplePath<Long[]> issueSources()
    {
        return issueSources;
    }

    @Override
    public AssignmentsProjections assignments() {
        return assignmentsProjections;

    }

    @Override
    public ScenarioIssueLinkProjections scenarioIssueLinks() {
        return scenarioIssueLinksProjections;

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

    /**
     * Delegating the visit to the wrapped query makes this object serialize as the aliased
     * subquery itself. That is what lets the composition module pass it straight to from().
     */
    @Nullable
    @Override
    public <R, C> R accept(Visitor<R, C> v, @Nullable C context) {
        return query.accept(v, context);
    }
}
