/*
 * Wraps an already built, aliased SQL subquery as a Querydsl expression and exposes its data
 * groups as projections tied to that subquery's alias. The constructor takes inner projection
 * groups that describe the subquery's columns and pairs each one with the fixed alias
 * BACKLOG_ALL_ISSUE_LINKS. The issue-source column is rebound directly through that alias. The
 * accessors hand out these alias-bound groups, so an enclosing query can select from the subquery
 * and address its columns. Visiting the expression is forwarded to the wrapped subquery, so
 * wherever this object is used it renders as that subquery.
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
 * A combination of loading backlog issues, their scenario part, and the jira parts to find out the details about their links.
 *
 */
public class AllIssueLinksEnrichedBacklogQuery extends DslExpression<Tuple>
        implements AllIssueLinksEnrichedBacklogQueryProjections
{
    /**
     * Alias under which the composer names the subquery. Every projection built in the constructor
     * is paired with this same object, so the name given to query.as(...) and the name behind
     * these paths always agree.
     */
    static final PathBuilder<Tuple> BACKLOG_ALL_ISSUE_LINKS = new PathBuilder<>(Tuple.class, "backlog_all_issue_links");

    /**
     * The aliased subquery, kept apart from the superclass copy because accept delegates to it.
     */
    private final Expression<Tuple> query;
    /**
     * Column holding a Long array of issue-source ids per row, addressed through the alias.
     */
    private final SimplePath<Long[]> issueSources;
    /**
     * Alias-bound counterparts of the inner projection groups, filled once in the constructor and
     * returned as they are by the accessors below.
     */
    private final TransformedJiraIssueProjections jiraIssueProjections;
    private final TransformedAdditionalIssueDataProjections additionalIssueDataProjections;
    private final TransformedIssuePropertiesProjections issuePropertiesProjections;
    private final TransformedScenarioIssueProjections scenarioIssueProjections;
    private final TransformedLexoRankProjections lexoRankProjections;
    private final TransformedAssignmentsProjections assignmentsProjections;
    private final TransformedScenarioIssueLinkProjections scenarioIssueLinksProjections;
    private final TransformedIssueLinkProjections issueLinksProjections;
    private final TransformedIssueCustomFieldsDataProjections issueCustomFieldsDataProjections;
    private final TransformedScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections;

    /**
     * Package-private, so instances come from the composer in this package, which passes the
     * aliased subquery and the projections for the subquery's own columns. Each group of
     * allIssueLinkProjections is read once, and the argument itself is not kept.
     */
    AllIssueLinksEnrichedBacklogQuery(Expression<Tuple> query, AllIssueLinksEnrichedBacklogQueryProjections allIssueLinkProjections)
    {
        // Hands the subquery to DslExpression so that the inherited expression helpers operate on
        // it.
        super(query);

        this.query = query;
        // PathBuilder.get takes the inner path's name and type and recreates it as a property of
        // the alias. A column named issue_sources inside would therefore read as
        // backlog_all_issue_links.issue_sources from outside.
        this.issueSources = BACKLOG_ALL_ISSUE_LINKS.get(allIssueLinkProjections.issueSources());
        // Each group pairs the alias with the matching inner group. None of these assignments
        // reads another field, so their order does not matter.
        this.jiraIssueProjections = new TransformedJiraIssueProjections(BACKLOG_ALL_ISSUE_LINKS, allIssueLinkProjections.issue());
        this.additionalIssueDataProjections = new TransformedAdditionalIssueDataProjections(
                BACKLOG_ALL_ISSUE_LINKS, allIssueLinkProjections.additionalIssueData());
        this.issueCustomFieldsDataProjections = new TransformedIssueCustomFieldsDataProjections                 (
                BACKLOG_ALL_ISSUE_LINKS, allIssueLinkProjections.issueCustomFields());
        this.issuePropertiesProjections = new TransformedIssuePropertiesProjections(
                BACKLOG_ALL_ISSUE_LINKS, allIssueLinkProjections.issueProperties());
        this.scenarioIssueProjections = new TransformedScenarioIssueProjections(
                BACKLOG_ALL_ISSUE_LINKS, allIssueLinkProjections.scenarioIssue());
        this.scenarioIssueCustomFieldsDataProjections = new TransformedScenarioIssueCustomFieldsDataProjections(
                BACKLOG_ALL_ISSUE_LINKS, allIssueLinkProjections.scenarioIssueCustomFields());
        this.lexoRankProjections = new TransformedLexoRankProjections(
                BACKLOG_ALL_ISSUE_LINKS, allIssueLinkProjections.lexoRank());
        this.assignmentsProjections = new TransformedAssignmentsProjections(
                BACKLOG_ALL_ISSUE_LINKS, allIssueLinkProjections.assignments());
        this.scenarioIssueLinksProjections = new TransformedScenarioIssueLinkProjections(
                BACKLOG_ALL_ISSUE_LINKS, allIssueLinkProjections.scenarioIssueLinks());
        this.issueLinksProjections = new TransformedIssueLinkProjections(
                BACKLOG_ALL_ISSUE_LINKS, allIssueLinkProjections.issueLinks());
    }

    /**
     * This accessor and the ones below return the stored alias-bound groups, the same instance on
     * every call.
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
        return scenarioIssueLinksProjections;
    }

    @Override
    public IssueLinkProjections issueLinks()
    {
        return issueLinksProjections;
    }

    @Override
    public ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFields()
    {
        return scenarioIssueCustomFieldsDataProjections;
    }

    /**
     * Querydsl serialises and inspects expressions by visiting them. Forwarding to the wrapped
     * query makes this object render as the aliased subquery, for example when it is passed as a
     * FROM source. The result may be null, as the visitor's contract allows.
     */
    @Nullable
    @Override
    public <R, C> R accept(final Visitor<R, C> v, @Nullable final C context)
    {
        return query.<R, C>accept(v, context);
    }
}
