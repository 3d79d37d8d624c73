// Stand-in for the host: the inline issue create plug-in's query context service, with only the members the plug-in calls.
package com.atlassian.jira.plugins.issue.create.context.api;

import com.atlassian.query.Query;

import java.util.List;
import java.util.Map;

public interface ContextResolver
{
    QueryContextResult analyzeQuery(Query query);

    interface QueryContextResult
    {
        Query getQuery();

        double getWellDefinedRatio();

        double getResolvedRadio();

        Map<String, List<String>> getWellDefinedParams();

        Map<String, List<String>> getResolvedParams();

        List<String> getNotResolved();
    }
}
