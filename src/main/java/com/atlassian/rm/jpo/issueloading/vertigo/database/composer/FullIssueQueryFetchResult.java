/*
 * Holds fetched issue rows together with a flag saying whether more rows existed beyond the limit.
 * `combineWith` merges two such results into a new one.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer;

import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;

import java.util.List;
import java.util.stream.Stream;

public class FullIssueQueryFetchResult
{
	private final List<Tuple> tuples;
	private final boolean hasMore;

	public FullIssueQueryFetchResult(final List<Tuple> tuples, final boolean hasMore)
	{
		this.tuples = tuples;
		this.hasMore = hasMore;
	}

	public List<Tuple> getTuples()
	{
		return tuples;
	}

	public boolean hasMore()
	{
		return hasMore;
	}

	public int size()
	{
		return tuples.size();
	}

	public boolean isEmpty()
	{
		return tuples.isEmpty();
	}

	public Stream<Tuple> stream()
	{
		return tuples.stream();
	}

	/**
	 * Builds a new list with this result's rows first, followed by the other's, and leaves both
	 * inputs unchanged. The merged `hasMore` is true if either side had more. For example, 50 rows
	 * marked as having more combined with 20 rows not marked gives 70 rows marked as having more.
	 */
	public FullIssueQueryFetchResult combineWith(FullIssueQueryFetchResult other)
	{
		List<Tuple> allTuples = Lists.newArrayList();
		allTuples.addAll(this.tuples);
		allTuples.addAll(other.getTuples());

		return new FullIssueQueryFetchResult(allTuples, hasMore || other.hasMore);
	}
}
