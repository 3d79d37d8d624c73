/*
 * Wraps a composed backlog subquery so that an outer query can select from it and refer to its
 * columns through the "backlog" alias. The composer builds the subquery, aliases it with BACKLOG
 * and passes it here with the projections that still point at the inner tables. The constructor
 * rebinds each projection group to BACKLOG once, and the getters then hand out those rebound
 * groups. Visitors are forwarded to the wrapped expression, so rendering this object renders the
 * aliased subquery itself.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog;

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
 * Wrapper class for InnerBacklog expression that simplifies its access to the data
 */
public class InnerBacklogQuery extends DslExpression<Tuple> implements InnerBacklogQueryProjections
{
    /**
     * Alias shared with the composer, which applies it through as(BACKLOG). The paths built here
     * only resolve because the subquery carries this same alias name.
     */
    static final PathBuilder<Tuple> BACKLOG = new PathBuilder<>(Tuple.class, "backlog");

    /**
     * The aliased subquery; it is both the superclass mixin and the target of every accept call.
     */
    private final Expression<Tuple> query;
    private final SimplePath<Long[]> issueSources;
    /**
     * The projection groups below are set once in the constructor and never reassigned, so
     * repeated getter calls return the same objects.
     */
    private final JiraIssueProjections jiraIssueProjections;
    private final AdditionalIssueDataProjections additionalIssueDataProjections;
    private final IssuePropertiesProjections issuePropertiesProjections;
    private final ScenarioIssueProjections scenarioIssueProjections;
    private final LexoRankProjections lexoRankProjections;
    private final AssignmentsProjections assignmentsProjections;
    private final IssueCustomFieldsDataProjections issueCustomFieldsProjections;
    private final ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsProjections;

    /**
     * Expects query to be aliased with BACKLOG already, as compose does. Otherwise the rebound
     * paths name an alias that the generated SQL never defines.
     */
    InnerBacklogQuery(final Expression<Tuple> query, final InnerBacklogQueryProjections innerProjections)
    {
        // The expression goes to the superclass as its mixin and is also kept in the query field
        // so that accept can delegate to it.
        super(query);
        this.query = query;
        // PathBuilder.get(Path) takes the name of the inner path and makes a path of the same name
        // under "backlog". The outer query therefore reads the subquery's output column instead of
        // the inner table column.
        this.issueSources = BACKLOG.get(innerProjections.issueSources());
        // Each Transformed wrapper receives the BACKLOG alias with the matching inner group, so
        // every outer view stays paired with its inner counterpart. This covers issue, additional
        // data, properties, scenario data, rank, assignments and both custom field groups.
        this.jiraIssueProjections = new TransformedJiraIssueProjections(BACKLOG, innerProjections.issue());
        this.additionalIssueDataProjections = new TransformedAdditionalIssueDataProjections(BACKLOG, innerProjections.additionalIssueData());
        this.issuePropertiesProjections = new TransformedIssuePropertiesProjections(BACKLOG, innerProjections.issueProperties());
        this.scenarioIssueProjections = new TransformedScenarioIssueProjections(BACKLOG, innerProjections.scenarioIssue());
        this.lexoRankProjections = new TransformedLexoRankProjections(BACKLOG, innerProjections.lexoRank());
        this.assignmentsProjections = new TransformedAssignmentsProjections(BACKLOG, innerProjections.assignments());
        this.issueCustomFieldsProjections = new TransformedIssueCustomFieldsDataProjections(BACKLOG, innerProjections.issueCustomFields());
        this.scenarioIssueCustomFieldsProjections = new TransformedScenarioIssueCustomFieldsDataProjections(BACKLOG, innerProjections.scenarioIssueCustomFields());
    }

    @Nullable
    @Override
    public <R, C> R accept(final Visitor<R, C> visitor, @Nullable C context)
    {
        // Because of this delegation, serializers see the aliased subquery itself. That is how
        // master.from(innerBacklogQuery) in the composition module emits the nested select.
        return query.accept(visitor, context);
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
        return issueCustomFieldsProjections;
    }

    @Override
    public ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFields()
    {
        return scenarioIssueCustomFieldsProjections;
    }
}
