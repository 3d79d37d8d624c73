/*
 * Holds one analysis of a JQL query: two ratios, the clause values behind them by field, and the
 * clauses left unresolved. The getters return the values exactly as the constructor received them.
 * emptyResult gives the result for a query where nothing was analysed: both ratios are zero and
 * every collection is empty.
 */
package com.atlassian.rm.jpo.inlineissuecreate.api.query;

import com.atlassian.query.Query;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DefaultQueryContextResult implements QueryContextResult
{
    private final Query query;
    private final double wellDefinedRatio;
    private final double resolvedRatio;
    private final Map<String, List<String>> wellDefinedParams;
    private final Map<String, List<String>> resolvedParams;
    private final List<String> notResolved;

    public DefaultQueryContextResult(final Query query, final double wellDefinedRatio, final double resolvedRatio,
            final Map<String, List<String>> wellDefinedParams, final Map<String, List<String>> resolvedParams, final List<String> notResolved)
    {
        // The maps and the list are stored as passed, without copying, so a caller that later
        // changes them also changes what the getters return.
        this.query = query;
        this.wellDefinedRatio = wellDefinedRatio;
        this.resolvedRatio = resolvedRatio;
        this.wellDefinedParams = wellDefinedParams;
        this.resolvedParams = resolvedParams;
        this.notResolved = notResolved;
    }

    /**
     * The result of no analysis: nothing of the query is defined or resolved.
     */
    public static QueryContextResult emptyResult(final Query query)
    {
        // The collections from Collections.empty* are immutable, so code that tries to add to what
        // these getters return fails with UnsupportedOperationException.
        return new DefaultQueryContextResult(query, 0, 0, Collections.<String, List<String>>emptyMap(),
                Collections.<String, List<String>>emptyMap(), Collections.<String>emptyList());
    }

    @Override
    public Query getQuery()
    {
        return query;
    }

    @Override
    public double getWellDefinedRatio()
    {
        return wellDefinedRatio;
    }

    @Override
    public double getResolvedRatio()
    {
        return resolvedRatio;
    }

    @Override
    public Map<String, List<String>> getWellDefinedParams()
    {
        return wellDefinedParams;
    }

    @Override
    public Map<String, List<String>> getResolvedParams()
    {
        return resolvedParams;
    }

    @Override
    public List<String> getNotResolved()
    {
        return notResolved;
    }
}
