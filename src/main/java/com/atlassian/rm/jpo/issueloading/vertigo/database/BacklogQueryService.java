/*
 * Runs backlog queries against the database in two modes: count composes a full issue query and
 * returns its fetched count, and select delegates the query to ParentAwareBacklogQueryService and
 * turns each returned tuple into an Issue through IssueDataExtractor. Both modes pass a plan id
 * whenever a scenario is given, and a scenario id only when the data configuration also asks for
 * scenario data. Select also resolves which issue sources each project id maps to before querying,
 * honouring the configured project limit unless the caller ignores it. Both modes log their
 * elapsed time at debug level from a finally block, so the timing is logged even when the query
 * throws.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database;

import com.atlassian.jpo.issue.data.DefaultIssueServiceResponse;
import com.atlassian.jpo.scenario.ScenarioPersistence;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.configuration.ConfigurationService;
import com.atlassian.rm.jpo.core.defaults.LoadingLimits;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.IssueServiceResponse;
import com.atlassian.rm.jpo.issueloading.vertigo.database.analysis.ProjectToIssueSourceService;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQueryComposer;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQueryFetchResult;
import com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.IssueDataExtractor;
import com.atlassian.rm.jpo.issueloading.vertigo.database.parent.FullParentIssueQueryResult;
import com.atlassian.rm.jpo.issueloading.vertigo.database.parent.ParentAwareBacklogQueryService;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.querydsl.core.Tuple;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A service for issue loading via a database connection.
 *
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.BacklogQueryService")
class BacklogQueryService
{
    private static final Log LOGGER = Log.with(BacklogQueryService.class);

    private final DatabaseProvider databaseProvider;
    private final ScenarioPersistence scenarioPersistence;
    private final ProjectToIssueSourceService projectToIssueSourceService;
    private final ConfigurationService configurationService;
    private final ParentAwareBacklogQueryService parentAwareBacklogQueryService;
    private final FullIssueQueryComposer fullIssueQueryComposer;
    private final IssueDataExtractor issueDataExtractor;

    @Autowired
    BacklogQueryService(final DatabaseProvider databaseProvider,
        final ScenarioPersistence scenarioPersistence,
        final ProjectToIssueSourceService projectToIssueSourceService,
        final ConfigurationService configurationService,
        final ParentAwareBacklogQueryService parentAwareBacklogQueryService,
        final FullIssueQueryComposer fullIssueQueryComposer,
        final IssueDataExtractor issueDataExtractor
    )
    {
        this.databaseProvider = databaseProvider;
        this.scenarioPersistence = scenarioPersistence;
        this.projectToIssueSourceService = projectToIssueSourceService;
        this.configurationService = configurationService;
        this.parentAwareBacklogQueryService = parentAwareBacklogQueryService;
        this.fullIssueQueryComposer = fullIssueQueryComposer;
        this.issueDataExtractor = issueDataExtractor;
    }

    /**
     * Counts what the composed query matches for the same inputs as select, but it calls neither
     * the project-to-source mapping nor getEffectiveProjectLimit, so no project limit enters this
     * path.
     */
    @SuppressWarnings({"squid:S1160", "squid:S2221"})
    long count(
        final Optional<Scenario> scenario,
        final List<IssueSource> issueSources,
        final Set<Long> excludedVersionIds,
        final IssueQueryDataConfiguration dataConfiguration,
        final IssueQueryFilter issueQueryFilter
    ) throws Exception
    {

        long start = System.currentTimeMillis();
        try
        {
            // The query is both composed and counted inside one provider run, because it is built
            // from the query that this run's connection starts.
            return databaseProvider.run(conn ->
            {
                // As in select, the scenario id is passed only when a scenario is present and
                // getIncludeScenarioData is set.
                FullIssueQuery fullIssueQuery = fullIssueQueryComposer.compose(
                    conn.query(),
                    scenario.isPresent() ? Optional.of(scenario.get().getPlanId()) : Optional.absent(),
                    (scenario.isPresent() && dataConfiguration.getIncludeScenarioData()) ? Optional.of(scenario.get().getScenarioId()) : Optional.absent(),
                    issueSources,
                    excludedVersionIds,
                    dataConfiguration,
                    issueQueryFilter
                );

                return fullIssueQuery.fetchCount();
            });
        }
        finally
        {
            // Start is taken before the try, so it is always set when this finally block logs,
            // whether fetchCount returned or threw.
            LOGGER.debug("Total DB backlog count execution time: %s ms", System.currentTimeMillis() - start);
        }
    }

    /**
     * Returns one Issue per fetched tuple, in fetch order, with hasMore copied from the fetch
     * result rather than recomputed from the list size.
     */
    @SuppressWarnings({"squid:S1160", "squid:S2221"})
    public IssueServiceResponse select(
        final Optional<Scenario> scenario,
        final List<IssueSource> issueSources,
        final Set<Long> excludedVersionIds,
        final IssueQueryDataConfiguration dataConfiguration,
        final IssueQueryFilter issueQueryFilter,
        final Optional<Map<String, List<IssueAnnotation>>> annotations
    ) throws Exception
    {
        long start = System.currentTimeMillis();
        try
        {
            // An absent annotations argument becomes a new empty map, so the extractor always
            // receives a map and never an absent value.
            Map<String, List<IssueAnnotation>> annotationMap = (annotations.isPresent()) ? annotations.get() : Maps.newHashMap();

            // This mapping is resolved before the database run and outside it; an absent limit
            // from getEffectiveProjectLimit means no project cap is passed.
            Map<Long, Set<Long>> projectIdsToIssueSourceMap = projectToIssueSourceService.getProjectIdsToIssueSourceMap(
                scenario,
                issueSources,
                getEffectiveProjectLimit(dataConfiguration.getIgnoreProjectLimit()),
                dataConfiguration.getIgnorePermissions()
            );

            // Example: a scenario with plan 7 and scenario 3 under includeScenarioData false gives
            // planId Optional.of(7) and scenarioId absent; with no scenario, both ids are absent.
            final Optional<Long> planId = scenario.isPresent() ? Optional.of(scenario.get().getPlanId()) : Optional.<Long>absent();
            final Optional<Long> scenarioId = (scenario.isPresent() && dataConfiguration.getIncludeScenarioData()) ? Optional.of(scenario.get().getScenarioId()) : Optional.<Long>absent();

            // The cast fixes the lambda's target type for run; a fresh empty set is passed as the
            // first argument on every call.
            FullParentIssueQueryResult fullIssueQueryResult =
                databaseProvider.run((PersistenceFunction<FullParentIssueQueryResult>) (conn) -> parentAwareBacklogQueryService.select(
                    Sets.newHashSet(),
                    conn,
                    planId,
                    scenarioId,
                    issueSources,
                    excludedVersionIds,
                    dataConfiguration,
                    issueQueryFilter)
                );

            // The extractor is given the same query object that produced the tuples, together with
            // each tuple, the annotation map and the project-to-source map.
            FullIssueQuery innerFullIssueQuery = fullIssueQueryResult.getFullIssueQuery();
            List<Issue> issues = Lists.newArrayList();
            FullIssueQueryFetchResult fetchResult = fullIssueQueryResult.getFetchResult();

            for (Tuple tuple : fetchResult.getTuples())
            {
                issues.add(
                    issueDataExtractor.extract(innerFullIssueQuery, tuple, annotationMap, projectIdsToIssueSourceMap)
                );
            }

            return new DefaultIssueServiceResponse(issues, fetchResult.hasMore());
        }
        finally
        {
            // As in count, this logs the total time even when the mapping, the query or extraction
            // throws.
            LOGGER.debug("Total DB backlog query execution time: %s ms", System.currentTimeMillis() - start);
        }
    }

    /**
     * Returns absent when the limit is ignored; otherwise it returns the configured project limit,
     * or LoadingLimits.PROJECTS when the configuration holds none.
     */
    private Optional<Long> getEffectiveProjectLimit(final boolean ignoreProjectLimit)
        throws Exception
    {
        if (ignoreProjectLimit)
        {
            return Optional.absent();
        }

        // Reading the configuration can throw, which is why this helper and select declare
        // Exception.
        long limit = configurationService.get().getProjectLimit().or(LoadingLimits.PROJECTS);
        return Optional.of(limit);
    }
}
