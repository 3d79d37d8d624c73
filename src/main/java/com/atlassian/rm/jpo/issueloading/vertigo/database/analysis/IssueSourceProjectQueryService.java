/*
 * Finds the distinct project ids covered by a group of issue sources, using one database query.
 * The sources are first keyed by their position in a map. The sub-query composer then builds a
 * sub-query over them, passing an absent optional and a data configuration that carries only the
 * permission flag. The outer query selects the distinct project id of the sub-query's issue rows
 * inside `databaseProvider.run` and gathers the ids into a set.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.analysis;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuesources.IssueSourceSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuesources.IssueSourceSubQueryComposer;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component (IssueSourceProjectQueryService.SPRING_COMPONENT_NAME)
class IssueSourceProjectQueryService
{
    static final String SPRING_COMPONENT_NAME = "com.atlassian.rm.jpo.issueloading.vertigo.database.analysis.IssueSourceProjectQueryService";


    private final DatabaseProvider databaseProvider;
    private final IssueSourceSubQueryComposer issueSourceSubQueryComposer;

    @Autowired
    IssueSourceProjectQueryService(final DatabaseProvider databaseProvider, final IssueSourceSubQueryComposer issueSourceSubQueryComposer)
    {
        this.databaseProvider = databaseProvider;
        this.issueSourceSubQueryComposer = issueSourceSubQueryComposer;
    }

    // `ignorePermissions` reaches the sub-query only through the data configuration, so it decides
    // which issues, and therefore which projects, the sub-query can see.
    Set<Long> queryProjectIdsForIssueSources(Iterable<? extends IssueSourceDescription> issueSources, final boolean ignorePermissions) throws Exception
    {
        final IssueSourceSubQuery issueSourceSubQuery = issueSourceSubQueryComposer.compose(
                toIssueSourceMap(issueSources),
                Optional.absent(),
                IssueQueryDataConfigurationBuilder.builder().setIgnorePermissions(ignorePermissions).build());

        // Selecting distinct means a project with many matching issues still adds one row, and the
        // set collection removes any duplicates left over.
        return databaseProvider.run(connection -> {
            return connection
                    .<Long> query()
                    .selectDistinct(issueSourceSubQuery.issue().projectId())
                    .from(issueSourceSubQuery)
                    .fetch()
                    .stream()
                    .collect(Collectors.toSet());
        });
    }

    // Keys are the decimal position of each source in iteration order, so three sources give the
    // keys "0", "1" and "2". The same description appearing twice gets two separate keys, and an
    // empty iterable gives an empty map.
    static Map<String, IssueSourceDescription> toIssueSourceMap(Iterable<? extends IssueSourceDescription> issueSources)
    {
        final Map<String, IssueSourceDescription> sourceMap = Maps.newHashMap();
        int i = 0;
        for (IssueSourceDescription description: issueSources) {
            sourceMap.put(String.valueOf(i++), description);
        }
        return sourceMap;
    }
}
