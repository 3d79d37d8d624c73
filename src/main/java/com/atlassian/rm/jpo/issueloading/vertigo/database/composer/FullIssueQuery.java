/*
 * Wraps a composed SQL query for full issue rows. It keeps alongside it the inner backlog query,
 * whose projections name the columns, and the row limit the caller asked for. The accessors hand
 * out the inner query's projections so callers can read values from the tuples that `fetch`
 * returns. `fetch` runs the query and trims the extra probe row, `fetchCount` runs a count, and
 * `toString` renders the SQL with values inlined.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AdditionalIssueDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssuePropertiesProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.AssignmentsProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks.AllIssueLinksEnrichedBacklogQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks.IssueLinkProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks.ScenarioIssueLinkProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.lexorank.LexoRankProjections;
import com.google.common.base.Optional;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.sql.SQLBindings;
import com.querydsl.sql.SQLQuery;

import java.util.List;

public class FullIssueQuery
{
	/**
	 * Built with a limit one row larger than `limit` whenever a limit is present.
	 */
	private final SQLQuery<Tuple> fullIssueQuery;
	private final AllIssueLinksEnrichedBacklogQuery backlogQuery;
	/**
	 * The limit as requested by the caller, not the enlarged limit. `fetch` compares the row count
	 * against this value.
	 */
	private final Optional<Long> limit;

	FullIssueQuery(SQLQuery<Tuple> fullIssueQuery, AllIssueLinksEnrichedBacklogQuery backlogQuery, Optional<Long> limit)
	{
		this.fullIssueQuery = fullIssueQuery;
		this.backlogQuery = backlogQuery;
		this.limit = limit;
	}

	/**
	 * Every projection accessor delegates to the inner backlog query. The column expressions it
	 * returns are the same ones the outer select was built from, so they can be used to read
	 * values out of this query's tuples.
	 */
	public JiraIssueProjections issue()
	{
		return backlogQuery.issue();
	}

	public AdditionalIssueDataProjections additionalIssueData()
	{
		return backlogQuery.additionalIssueData();
	}

	public IssueCustomFieldsDataProjections issueCustomFields()
	{
		return backlogQuery.issueCustomFields();
	}

	public ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFields()
	{
		return backlogQuery.scenarioIssueCustomFields();
	}

	public IssuePropertiesProjections issueProperties()
	{
		return backlogQuery.issueProperties();
	}

	public ScenarioIssueProjections scenarioIssue()
	{
		return backlogQuery.scenarioIssue();
	}

	public IssueLinkProjections issueLinks()
	{
		return backlogQuery.issueLinks();
	}

	public ScenarioIssueLinkProjections scenarioIssueLinks()
	{
		return backlogQuery.scenarioIssueLinks();
	}

	public LexoRankProjections lexoRank()
	{
		return backlogQuery.lexoRank();
	}

	public SimplePath<Long[]> issueSources()
	{
		return backlogQuery.issueSources();
	}

	public AssignmentsProjections assignments()
	{
		return backlogQuery.assignments();
	}

	/**
	 * Example: with limit 50, a query returning 51 rows sets `hasMore` to true and drops the last
	 * row, leaving 50. A query returning 50 rows sets `hasMore` to false and keeps all of them.
	 * With no limit, `hasMore` is always false. The trim changes the list that `fetch` returned in
	 * place.
	 */
	public FullIssueQueryFetchResult fetch()
	{
		final List<Tuple> tuples = fullIssueQuery.fetch();
		final boolean hasMore = limit.isPresent() && tuples.size() > limit.get();
		if (hasMore)
		{
			// the query fetches one row beyond the limit to detect further results; drop that row
			tuples.remove(tuples.size() - 1);
		}

		return new FullIssueQueryFetchResult(tuples, hasMore);
	}

	public long fetchCount()
	{
		return fullIssueQuery.fetchCount();
	}

	@Override
	public String toString()
	{
		// Literal mode inlines the bound values into the SQL text so the string shows them. The
		// finally block switches back to parameter binding even if rendering throws, so later
		// `fetch` calls still use bound parameters.
		try
		{
			fullIssueQuery.setUseLiterals(true);
			SQLBindings bindings = fullIssueQuery.getSQL();
			return bindings.getSQL();
		}
		finally
		{
			fullIssueQuery.setUseLiterals(false);
		}
	}
}
