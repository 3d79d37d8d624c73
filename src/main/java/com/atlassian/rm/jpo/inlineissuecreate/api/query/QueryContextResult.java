package com.atlassian.rm.jpo.inlineissuecreate.api.query;

import com.atlassian.query.Query;

import java.util.List;
import java.util.Map;

/**
 * The context a JQL query gives an issue created under it: the share of its clauses that are well defined and
 * resolved, the values of those clauses by field, and the clauses that could not be resolved.
 */
public interface QueryContextResult
{
    Query getQuery();

    double getWellDefinedRatio();

    double getResolvedRatio();

    Map<String, List<String>> getWellDefinedParams();

    Map<String, List<String>> getResolvedParams();

    /**
     * Empty, not null, in the result that DefaultQueryContextResult.emptyResult builds.
     */
    List<String> getNotResolved();
}
