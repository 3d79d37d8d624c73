/*
 * Merges the conditions of every registered filter into one predicate for each of four query
 * stages. Spring injects one list per filter interface. Each public method passes its list, a
 * method reference and that stage's query to compose. compose asks each filter in list order,
 * keeps the present conditions and joins them with AND. A filter that returns absent therefore
 * adds no restriction, and stages never share filters unless one bean implements several
 * interfaces.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AllIssueSubQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.AssignmentAwareInnerBacklogQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQueryProjections;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.QueryFilterComposer")
public class QueryFilterComposer {

    /**
     * Each list holds every bean of its interface; an AbstractCalculableIdFilter subclass bean
     * implements three of them and so can sit in three lists.
     */
    private final List<InnerBacklogQueryFilter> backlogQueryFilters;
    private final List<AllIssuesQueryFilter> allIssuesQueryFilters;
    private final List<ScenarioIssueLinksEnrichedBacklogQueryFilter> scenarioIssueLinksEnrichedBacklogQueryFilter;
    private final List<AssignmentQueryFilter> assignmentQueryFilters;

    /**
     * Spring fills each parameter with all matching beans; the lists are stored as given.
     */
    @Autowired
    QueryFilterComposer(final List<InnerBacklogQueryFilter> backlogQueryFilters,
                        final List<AllIssuesQueryFilter> allIssuesQueryFilters,
                        final List<ScenarioIssueLinksEnrichedBacklogQueryFilter> scenarioIssueLinksEnrichedBacklogQueryFilter,
                        final List<AssignmentQueryFilter> assignmentQueryFilters) {
        this.backlogQueryFilters = backlogQueryFilters;
        this.allIssuesQueryFilters = allIssuesQueryFilters;
        this.scenarioIssueLinksEnrichedBacklogQueryFilter = scenarioIssueLinksEnrichedBacklogQueryFilter;
        this.assignmentQueryFilters = assignmentQueryFilters;
    }

    /**
     * Composes a boolean expression combining all inner backlog filters applied to the given
     * {@link InnerBacklogQueryProjections}.
     *
     * @param innerBacklogQuery the querydsl sub query composing the data calculated for the inner backlog.
     * @param issueQueryDataConfiguration the configuration applied to the load
     * @param issueQueryFilter a filter to limit the set of issues
     * @return a boolean expression
     */
    public BooleanExpression composeInnerBacklogQueryFilter(final InnerBacklogQueryProjections innerBacklogQuery,
                                                            final IssueQueryDataConfiguration issueQueryDataConfiguration,
                                                            final IssueQueryFilter issueQueryFilter) {
        return compose(backlogQueryFilters, InnerBacklogQueryFilter::composeInnerBacklogQueryFilter,
                innerBacklogQuery, issueQueryDataConfiguration, issueQueryFilter);
    }

    /**
     * Same merge for the all-issues subquery, using only the AllIssuesQueryFilter beans.
     */
    public BooleanExpression composeAllIssuesQueryFilter(final AllIssueSubQueryProjections allIssueSubQuery,
                                                         final IssueQueryDataConfiguration issueQueryDataConfiguration,
                                                         final IssueQueryFilter issueQueryFilter) {
        return compose(allIssuesQueryFilters, AllIssuesQueryFilter::composeAllIssuesQueryFilter,
                allIssueSubQuery, issueQueryDataConfiguration, issueQueryFilter);
    }

    /**
     * Takes the whole InnerBacklogQuery rather than its projections; AbstractCalculableIdFilter,
     * for one, reads its assignment aggregate from it.
     */
    public BooleanExpression composeScenarioIssueLinksEnrichedBacklogQueryFilter(final InnerBacklogQuery innerBacklogQuery,
                                                                                 final IssueQueryDataConfiguration issueQueryDataConfiguration, final IssueQueryFilter issueQueryFilter) {
        return compose(scenarioIssueLinksEnrichedBacklogQueryFilter,
                ScenarioIssueLinksEnrichedBacklogQueryFilter::composeFullIssuesQueryFilter,
                innerBacklogQuery, issueQueryDataConfiguration, issueQueryFilter);
    }

    /**
     * Same merge for the assignment stage, using only the AssignmentQueryFilter beans.
     */
    public BooleanExpression composeAssignmentQueryFilter(
            final AssignmentAwareInnerBacklogQueryProjections assignmentAwareInnerBacklogQueryProjections,
            final IssueQueryDataConfiguration issueQueryDataConfiguration, IssueQueryFilter issueQueryFilter) {
        return compose(assignmentQueryFilters, AssignmentQueryFilter::composeAssignmentQueryFilter,
                assignmentAwareInnerBacklogQueryProjections, issueQueryDataConfiguration, issueQueryFilter);
    }

    /**
     * Generic over filter type T and stage query U, so the four public methods differ only in the
     * list and method reference they pass. Example: three filters returning A, absent and B give A
     * and B.
     */
    private static <T, U> BooleanExpression compose(final List<T> filterComposers,
                                                    final FilterCompositionFunction<T, U> filterCompositionFunction,
                                                    final U baseQuery,
                                                    final IssueQueryDataConfiguration issueQueryDataConfiguration,
                                                    final IssueQueryFilter issueQueryFilter) {
        final List<BooleanExpression> filters = Lists.newArrayList();
        // Every filter is consulted even after an earlier one returned a condition; AND order does
        // not change the result.
        for (final T filterComposer : filterComposers) {
            Optional<BooleanExpression> composition = filterCompositionFunction.compose(filterComposer,
                        baseQuery, issueQueryDataConfiguration, issueQueryFilter);
            if (composition.isPresent()) {
                filters.add(composition.get());
            }
        }
        final BooleanExpression[] expressions = filters.toArray(new BooleanExpression[filters.size()]);
        // With an empty array QueryDSL's allOf returns null, so a stage with no active filters
        // yields null rather than a condition.
        return Expressions.allOf(expressions);
    }
}
