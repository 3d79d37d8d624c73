/*
 * Builds one derived table of issues per issue source. Each source becomes an id subquery through
 * IssueSourceInnerQueryGenerator. That subquery is wrapped in a select of the issue columns plus
 * the source id as a constant, optionally narrowed to the scenario's issues. All selects are
 * joined with UNION under the issues_by_source alias. Sources that translate to no JQL are
 * skipped; if none remain, a select with a false condition keeps the same columns, so callers
 * still get a valid, empty table.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuesources;

import com.atlassian.rm.jpo.env.jql.IssueSourceTranslationException;
import com.atlassian.jpo.scenario.issue.schema.QScenarioIssue;
import com.atlassian.jpo.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.jpo.scenario.issuelink.schema.QScenarioIssueLink;
import com.atlassian.jpo.scenario.issuelink.schema.QScenarioIssueLinkFactory;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.RawJiraIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QIssue;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.SubQueryExpression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.sql.SQLQuery;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Given a list of Issue Sources creates a sub-query that can be used to fetch their content.
 * Does not sort, aggregate or join the issue source sub-query.
 */
@Component(IssueSourceSubQueryComposer.COMPONENT_BEAN_NAME)
public class IssueSourceSubQueryComposer
{
    /**
     * Spring component id, which is the fully qualified class name.
     */
    public static final String COMPONENT_BEAN_NAME = "com.atlassian.rm.jpo.issueloading.vertigo.database.composer" +
                                                     ".issuesources.IssueSourceSubQueryComposer";
    private final IssueSourceInnerQueryGenerator issueSourceInnerQueryGenerator;
    private final QScenarioIssueFactory qScenarioIssueFactory;
    private final QScenarioIssueLinkFactory qScenarioIssueLinkFactory;

    @Autowired
    IssueSourceSubQueryComposer(final IssueSourceInnerQueryGenerator issueSourceInnerQueryGenerator,
                                final QScenarioIssueFactory qScenarioIssueFactory,
                                final QScenarioIssueLinkFactory qScenarioIssueLinkFactory)
    {
        this.issueSourceInnerQueryGenerator = issueSourceInnerQueryGenerator;
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.qScenarioIssueLinkFactory = qScenarioIssueLinkFactory;
    }

    /**
     * Keys each source by String.valueOf(getId()); two sources with the same id collapse into one
     * entry, and the later one wins.
     */
    public IssueSourceSubQuery compose(final Iterable<IssueSource> issueSources,
                                       final Optional<Long> scenarioId,
                                       final IssueQueryDataConfiguration dataConfiguration)
            throws IssueSourceTranslationException
    {
        // A HashMap, so the order of the union branches follows hash order, not the input order.
        Map<String, IssueSourceDescription> sourceMap = Maps.newHashMap();
        issueSources.forEach(source -> sourceMap.put(String.valueOf(source.getId()), source));
        return compose(sourceMap, scenarioId, dataConfiguration);
    }

    public IssueSourceSubQuery compose(final Map<String, IssueSourceDescription> sourceMap,
                                       final Optional<Long> scenarioId,
                                       final IssueQueryDataConfiguration dataConfiguration)
            throws IssueSourceTranslationException
    {
        // These table aliases are reused in every union branch; each branch is its own select, so
        // the same alias does not clash.
        final QIssue issueTable = new QIssue("issue");
        final QScenarioIssue scenarioIssueTable = qScenarioIssueFactory.table("scenario_issue");
        final QScenarioIssueLink scenarioIssueLinkTable = qScenarioIssueLinkFactory.table("scenario_issue_link");
        // The same projections object supplies the column aliases of every branch and is handed to
        // IssueSourceSubQuery for rebasing, so they must stay one instance.
        final JiraIssueProjections issueProjections = new RawJiraIssueProjections();

        List<SubQueryExpression<Tuple>> subQueries = Lists.newArrayList();
        // Each key is later written into the SQL and cast to a long, so keys must be numeric
        // strings such as "42".
        for (String issueSourceId : sourceMap.keySet())
        {
            final IssueSourceDescription issueSource = sourceMap.get(issueSourceId);
            Optional<SQLQuery<Tuple>> subQuery = createSubQueryForProjectIssueSource(issueTable, scenarioIssueTable,
                    scenarioIssueLinkTable, issueProjections, issueSourceId, issueSource, scenarioId, dataConfiguration);

            //No subquery when the issue source translates to no JQL
            if (subQuery.isPresent())
            {
                subQueries.add(subQuery.get());
            }

        }
        // A single surviving branch also goes through union, which keeps the shape of the result
        // the same whatever the number of sources.
        if (!subQueries.isEmpty()) {
            Expression<Tuple> subQuery = new SQLQuery<Tuple>().union(subQueries).as
                    (IssueSourceSubQuery.ISSUES_BY_SOURCE);
            return new IssueSourceSubQuery(subQuery, issueProjections);
        } else {
            //no subqueries so generate a blank issues query
            return new IssueSourceSubQuery(createEmptyIssueSourceQuery(issueTable, issueProjections).as
                    (IssueSourceSubQuery.ISSUES_BY_SOURCE), issueProjections);
        }

    }

    /**
     * Returns absent when the source yields no inner query; otherwise it selects the issue columns
     * for ids matched by the source, tagged with the source id.
     */
    private Optional<SQLQuery<Tuple>> createSubQueryForProjectIssueSource(final QIssue issueTable, final QScenarioIssue scenarioIssueTable, final QScenarioIssueLink scenarioIssueLinkTable, final JiraIssueProjections issueProjections, final String issueSourceId, final IssueSourceDescription issueSource, final Optional<Long> scenarioId, final IssueQueryDataConfiguration dataConfiguration) throws IssueSourceTranslationException
    {

        // The id string becomes the template text itself, then is cast to long and aliased as
        // issuesource; key "42" puts the constant 42 in every row of this branch.
        final Expression<Long> issueSourcePath = CastExpression.TO_LONG
                .create(Expressions.numberTemplate(Long.class, issueSourceId))
                .as(IssueSourceSubQuery.ISSUE_SOURCE);
        Optional<SQLQuery<Long>> innerQuery = issueSourceInnerQueryGenerator.generate(dataConfiguration, issueSource);

        if (!innerQuery.isPresent())
        {
            return Optional.absent();
        }
        // Restrict to the issues matched by the issue source's query.
        BooleanExpression whereClause = issueTable.id.in(innerQuery.get());

        // If we are in scenario only mode, include only issues referenced by the scenario's issues or issue links.
        Optional<BooleanExpression> scenarioOnlyCondition = getScenarioOnlyCondition(issueTable, scenarioIssueTable, scenarioIssueLinkTable, scenarioId, dataConfiguration);
        // The scenario restriction only narrows the source's matches and never adds issues.
        if (scenarioOnlyCondition.isPresent()) { whereClause = whereClause.and(scenarioOnlyCondition.get()); }

        // Perform the select to populate the expressions and create the final sub-query.
        return Optional.of(new SQLQuery<>()
                .select(getSelectExpressions(issueTable, issueProjections, issueSourcePath))
                .from(issueTable)
                .where(whereClause));
    }

    /**
     * The constant 0 only fills the issuesource column so its type matches; Expressions.FALSE
     * ensures no row is returned.
     */
    private static SQLQuery<Tuple> createEmptyIssueSourceQuery(final QIssue issueTable, final JiraIssueProjections issueProjections)
    {
        final Expression<Long> issueSourcePath = CastExpression.TO_LONG.create(Expressions.numberTemplate(Long.class,
                "0")).as(IssueSourceSubQuery.ISSUE_SOURCE);

        return new SQLQuery<Tuple>()
                .select(getSelectExpressions(issueTable, issueProjections, issueSourcePath))
                .from(issueTable)
                .where(Expressions.FALSE);
    }


    /**
     * Every union branch uses this list, so the column order and aliases stay the same across
     * branches. Changing one entry changes them all, which keeps the union valid. The issue type
     * is cast to long to match the type projection.
     */
    private static Expression<?>[] getSelectExpressions(final QIssue issueTable, final JiraIssueProjections issueProjections, final Expression<Long> issueSourcePath)
    {
        return new Expression[]{
                issueTable.id.as(issueProjections.issueId()),
                issueTable.number.as(issueProjections.issueKeyNumPart()),
                issueTable.assignee.as(issueProjections.assignee()),
                issueTable.description.as(issueProjections.description()),
                issueTable.project.as(issueProjections.projectId()),
                issueTable.resolutiondate.as(issueProjections.resolutionDate()),
                issueTable.status.as(issueProjections.status()),
                issueTable.summary.as(issueProjections.summary()),
                issueTable.timeestimate.as(issueProjections.timeEstimate()),
                issueTable.timeoriginalestimate.as(issueProjections.originalTimeEstimate()),
                issueTable.duedate.as(issueProjections.dueDate()),
                issueTable.timespent.as(issueProjections.timeSpent()),
                CastExpression.TO_LONG.create(issueTable.type).as(issueProjections.type()),
                issueSourcePath
        };
    }

    /**
     * Applies only when a scenario id is given and both scenario-only and include-scenario-data
     * are set; if any of the three is missing, it returns absent and no restriction is added.
     */
    private Optional<BooleanExpression> getScenarioOnlyCondition(final QIssue issueTable,
                                                                 final QScenarioIssue scenarioIssueTable,
                                                                 final QScenarioIssueLink scenarioIssueLinkTable,
                                                                 final Optional<Long> scenarioId,
                                                                 final IssueQueryDataConfiguration dataConfiguration)
    {
        if (scenarioId.isPresent() && dataConfiguration.getScenarioOnly() && dataConfiguration.getIncludeScenarioData())
            {
                // The issue id must appear as a scenario item key or as a source or target of a scenario issue link.
                final SQLQuery<String> scenarioItemKeySubselect =
                        new SQLQuery<String>()
                                .select(scenarioIssueTable.itemKey())
                                .from(scenarioIssueTable)
                                .where(scenarioIssueTable.scenario().eq(scenarioId.get()));

                final SQLQuery<String> scenarioIssueLinkSourceSubselect =
                        new SQLQuery<String>()
                                .select(scenarioIssueLinkTable.source())
                                .from(scenarioIssueLinkTable)
                                .where(scenarioIssueLinkTable.scenario().eq(scenarioId.get()));

                final SQLQuery<String> scenarioIssueLinkTargetSubselect =
                        new SQLQuery<String>()
                                .select(scenarioIssueLinkTable.target())
                                .from(scenarioIssueLinkTable)
                                .where(scenarioIssueLinkTable.scenario().eq(scenarioId.get()));

                // The numeric issue id is cast to a string to compare with those string columns;
                // issue 10001 matches the key "10001".
                final CastExpression<String> stringId = CastExpression.TO_STRING.create(issueTable.id);
                // Combines the three IN tests with OR, so an issue qualifies if it appears in any
                // one of them.
                final BooleanExpression idScenariofied = Expressions.anyOf(
                        stringId.in(scenarioItemKeySubselect),
                        stringId.in(scenarioIssueLinkSourceSubselect),
                        stringId.in(scenarioIssueLinkTargetSubselect)
                );

                return Optional.of(idScenariofied);

            }

        return Optional.absent();
    }




}
