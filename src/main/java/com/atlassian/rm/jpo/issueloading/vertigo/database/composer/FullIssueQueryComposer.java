/*
 * Builds the outer SQL query that loads full issue rows and wraps it in a `FullIssueQuery`. The
 * inner backlog query is composed first and wrapped in a composition module.
 * `ModularQueryCompositions` then supplies the select, group-by and order-by expressions and
 * applies its own parts to the query. Finally, a limit of one more than requested is added so the
 * result can report whether more rows exist.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer;

import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.jpo.env.jql.IssueSourceTranslationException;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryCompositions;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks.AllIssueLinksEnrichedBacklogQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks.AllIssueLinksEnrichedBacklogQueryComposer;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks.AllIssueLinksEnrichedBacklogQueryCompositionModule;
import com.google.common.base.Optional;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.SQLQueryFactory;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(FullIssueQueryComposer.SPRING_COMPONENT_NAME)
public class FullIssueQueryComposer
{
	static final String SPRING_COMPONENT_NAME = "com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQueryComposer";

	private final AllIssueLinksEnrichedBacklogQueryComposer allIssueLinksEnrichedBacklogQueryComposer;


	@Autowired
	FullIssueQueryComposer(AllIssueLinksEnrichedBacklogQueryComposer allIssueLinksEnrichedBacklogQueryComposer)
	{
		this.allIssueLinksEnrichedBacklogQueryComposer = allIssueLinksEnrichedBacklogQueryComposer;
	}

	public FullIssueQuery compose(
			SQLQueryFactory queryFactory,
			Optional<Long> planId,
			Optional<Long> scenarioId,
			List<IssueSource> issueSources,
			Set<Long> excludedVersionIds,
			IssueQueryDataConfiguration dataConfiguration,
			IssueQueryFilter issueQueryFilter)
			throws AgileNotAvailableException, PersistenceException, AgileCustomFieldNotAvailableException, EnvironmentServiceException, IssueSourceTranslationException
	{
		// Every scenario, source and filter argument goes to the inner composer unchanged. Any of
		// the declared exceptions it throws propagates out of this method.
		final AllIssueLinksEnrichedBacklogQuery innerQuery = allIssueLinksEnrichedBacklogQueryComposer.compose(queryFactory, planId, scenarioId, issueSources, excludedVersionIds, dataConfiguration, issueQueryFilter);

		final AllIssueLinksEnrichedBacklogQueryCompositionModule allIssueLinksEnrichedBacklogQueryCompositionModule =
				new AllIssueLinksEnrichedBacklogQueryCompositionModule(innerQuery);

		final ModularQueryCompositions<Tuple> compositions = new ModularQueryCompositions<>(allIssueLinksEnrichedBacklogQueryCompositionModule);

		// The clauses are worked out before the query exists because `queryFactory.select` needs
		// the projections at creation.
		final Expression<?>[] selectClause = compositions.getProjectionExpressionsForQuery();
		final Expression<?>[] groupByClause = compositions.getGroupByExpressionsForQuery();
		// Ordering is generated from the same module instance the compositions wrap, so the sort
		// expressions refer to that inner query.
		final OrderSpecifier<?>[] orderByClause = compositions.generateOrderSpecifiers(allIssueLinksEnrichedBacklogQueryCompositionModule);

		final SQLQuery<Tuple> query = queryFactory.select(selectClause);

		// This must run after `select`, since the query object is only created there. It lets the
		// compositions add their parts before grouping and ordering are set.
		compositions.apply(query);

		query
				.groupBy(groupByClause)
				.orderBy(orderByClause);

		// Example: a limit of 100 gives the SQL a limit of 101. If the database returns 101 rows,
		// `FullIssueQuery.fetch` knows more exist. Without a limit, no limit clause is added at
		// all.
		if (dataConfiguration.getLimit().isPresent())
		{
			query.limit(dataConfiguration.getLimit().get() + 1); // one extra row tells whether more results exist
		}

		// The original limit, not limit + 1, is handed over, so `fetch` can spot the extra row and
		// drop it.
		return new FullIssueQuery(query, innerQuery, dataConfiguration.getLimit());
	}
}
