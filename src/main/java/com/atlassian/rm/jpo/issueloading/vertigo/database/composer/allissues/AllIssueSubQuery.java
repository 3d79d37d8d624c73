/*
 * Wraps an already-aliased subquery as a Querydsl DSL expression and exposes its columns as paths
 * rooted at the all_issues alias, so an outer query can refer to the subquery's columns. The
 * constructor takes the projections that describe the inner columns and pairs each set with
 * ALL_ISSUES, and the getters hand out these rebuilt projections. Visiting is delegated to the
 * wrapped expression, so this object is processed exactly as the aliased subquery. All fields are
 * final and set once in the constructor.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.TransformedJiraIssueProjections;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Visitor;
import com.querydsl.core.types.dsl.DslExpression;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.core.types.dsl.SimplePath;

import javax.annotation.Nullable;

public class AllIssueSubQuery extends DslExpression<Tuple>
{

    /**
     * Static root for the all_issues alias, shared by all instances; every path this class exposes
     * is built from it, so columns resolve as all_issues.<column>.
     */
    static final PathBuilder<Tuple> ALL_ISSUES = new PathBuilder<>(Tuple.class, "all_issues");

    /**
     * Kept alongside the mixin given to super so that accept can delegate to it directly.
     */
    private final SimpleExpression<Tuple> aliasedAllIssuesSubQuery;

    private final SimplePath<Long[]> issueSources;

    private final JiraIssueProjections issues;

    private final ScenarioIssueProjections scenarioIssues;

    private final IssuePropertiesProjections issueProperties;

    private final AdditionalIssueDataProjections additionalIssueDataProjections;

    private final IssueCustomFieldsDataProjections issueCustomFieldsDataProjections;

    private final ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections;

    AllIssueSubQuery(SimpleExpression<Tuple> aliasedAllIssuesSubQuery,
                     JiraIssueSubQuery jiraIssueSubQuery,
                     ScenarioIssueProjections scenarioIssueProjections,
                     IssuePropertiesProjections issuePropertiesProjections,
                     AdditionalIssueDataProjections additionalIssueDataProjections,
                     IssueCustomFieldsDataProjections issueCustomFieldsDataProjections,
                     ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections)
    {
        // Registers the wrapped subquery as this expression's mixin, so it takes on that
        // expression's type and metadata.
        super(aliasedAllIssuesSubQuery);
        this.aliasedAllIssuesSubQuery = aliasedAllIssuesSubQuery;
        // PathBuilder.get(Path) takes the inner column's name and re-roots it under all_issues
        // while keeping its Long[] type.
        this.issueSources = ALL_ISSUES.get(jiraIssueSubQuery.issueSources());
        // The Jira issue columns come from the inner subquery's own issue() projections rather
        // than from a separate argument.
        this.issues = new TransformedJiraIssueProjections(ALL_ISSUES, jiraIssueSubQuery.issue());
        this.scenarioIssues = new TransformedScenarioIssueProjections(ALL_ISSUES, scenarioIssueProjections);
        this.issueProperties = new TransformedIssuePropertiesProjections(ALL_ISSUES, issuePropertiesProjections);
        this.additionalIssueDataProjections = new TransformedAdditionalIssueDataProjections(ALL_ISSUES,
                additionalIssueDataProjections);
        this.issueCustomFieldsDataProjections = new TransformedIssueCustomFieldsDataProjections(ALL_ISSUES,
                issueCustomFieldsDataProjections);
        this.scenarioIssueCustomFieldsDataProjections = new TransformedScenarioIssueCustomFieldsDataProjections(
                ALL_ISSUES, scenarioIssueCustomFieldsDataProjections);

    }

    /**
     * Hands the visitor the aliased subquery instead of this wrapper, so serialising or traversing
     * this expression yields the subquery itself.
     */
    @Nullable
    @Override
    public <R, C> R accept(Visitor<R, C> v, @Nullable C context)
    {
        return aliasedAllIssuesSubQuery.accept(v, context);
    }

    /**
     * Issue source ids as read through the all_issues alias, not from the inner query.
     */
    public SimplePath<Long[]> issueSources()
    {
        return issueSources;
    }

    public IssuePropertiesProjections issueProperties()
    {
        return issueProperties;
    }

    public JiraIssueProjections issue()
    {
        return issues;
    }

    public AdditionalIssueDataProjections additionalIssueData()
    {
        return this.additionalIssueDataProjections;
    }

    public ScenarioIssueProjections scenarioIssue()
    {
        return scenarioIssues;
    }

    public IssueCustomFieldsDataProjections issueCustomFields()
    {
        return this.issueCustomFieldsDataProjections;
    }

    public ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFields()
    {
        return this.scenarioIssueCustomFieldsDataProjections;
    }
}
