/*
 * Implements IssueService by loading a plan through PlanPersistence and handing its issue sources,
 * excluded version ids and query settings to BacklogQueryService, which selects or counts the
 * issues. The scenario overloads look up the plan by the scenario's plan id and compute excluded
 * versions with that scenario, whereas the planId overload without a scenario uses plan-level
 * excluded versions. That overload then filters out the plan's excluded issues unless the
 * configuration includes them. When the plan is not found, the methods return an empty response,
 * an absent count or an empty set instead of running a query.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database;

import com.atlassian.rm.common.bridges.api.RequiredFeatures;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.jpo.issue.data.DefaultIssueServiceResponse;
import com.atlassian.jpo.plan.PlanPersistence;
import com.atlassian.jpo.plan.data.DeepPlan;
import com.atlassian.jpo.version.ExcludedVersionService;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.issueloading.IssueAnalysisResult;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.IssueService;
import com.atlassian.rm.jpo.issueloading.IssueServiceResponse;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.VertigoDatabaseIssueService")
@RequiredFeatures("com.atlassian.rm.portfolio.vertigo.issueloading.Database")
@SupportedVersions(all = true)
public class VertigoDatabaseIssueService implements IssueService
{
    private final PlanPersistence planPersistence;
    private final ExcludedIssueService excludedIssueService;
    private final ExcludedVersionService excludedVersionService;
    private final BacklogQueryService backlogQueryService;

    @Autowired
    VertigoDatabaseIssueService(
        final PlanPersistence planPersistence,
        final ExcludedIssueService excludedIssueService,
        final ExcludedVersionService excludedVersionService,
        final BacklogQueryService backlogQueryService
    )
    {
        this.planPersistence = planPersistence;
        this.excludedIssueService = excludedIssueService;
        this.excludedVersionService = excludedVersionService;
        this.backlogQueryService = backlogQueryService;
    }


    /**
     * Same as the annotated overload, with annotations absent.
     */
    @Override
    public IssueServiceResponse getIssues(
        final Scenario scenario,
        final IssueQueryDataConfiguration dataConfiguration,
        final IssueQueryFilter filter
    )
        throws Exception
    {
        return getIssues(scenario, dataConfiguration, filter, Optional.<Map<String, List<IssueAnnotation>>>absent());
    }

    /**
     * If the scenario's plan is not found, this returns an empty response with hasMore false;
     * otherwise it queries the plan's issue sources, using versions excluded with this scenario in
     * view.
     */
    @Override
    public IssueServiceResponse getIssues(
        final Scenario scenario,
        final IssueQueryDataConfiguration dataConfiguration,
        final IssueQueryFilter filter,
        final Optional<Map<String, List<IssueAnnotation>>> annotations
    )
        throws Exception
    {
        Optional<DeepPlan> deepPlan = planPersistence.get(scenario.getPlanId());

        if (!deepPlan.isPresent())
        {
            return new DefaultIssueServiceResponse(Lists.newArrayList(), false);
        }

        return getIssues(
            Optional.of(scenario),
            deepPlan.get().getIssueSources(),
            getExcludedVersionIds(dataConfiguration, scenario, deepPlan.get()),
            dataConfiguration,
            filter,
            annotations
        );
    }

    /**
     * Passes its arguments straight to BacklogQueryService.select, so no plan lookup and no
     * filtering of excluded issues happens on this path.
     */
    @SuppressWarnings({"squid:S1160", "squid:S2221"})
    public IssueServiceResponse getIssues(
        final Optional<Scenario> scenario,
        final List<IssueSource> issueSources,
        final Set<Long> excludedVersionIds,
        final IssueQueryDataConfiguration dataConfiguration,
        final IssueQueryFilter issueQueryFilter,
        final Optional<Map<String, List<IssueAnnotation>>> annotations
    )
        throws Exception
    {

        return backlogQueryService.select(
            scenario,
            issueSources,
            excludedVersionIds,
            dataConfiguration,
            issueQueryFilter,
            annotations
        );
    }

    /**
     * Same as the annotated overload, with annotations absent.
     */
    @Override
    public IssueServiceResponse getIssues(
        final Optional<Scenario> scenario,
        final List<IssueSource> issueSources,
        final Set<Long> excludedVersionIds,
        final IssueQueryDataConfiguration dataConfiguration,
        final IssueQueryFilter issueQueryFilter
    )
        throws Exception
    {
        return getIssues(scenario, issueSources, excludedVersionIds, dataConfiguration, issueQueryFilter, Optional.<Map<String, List<IssueAnnotation>>>absent());
    }

    /**
     * When a scenario is present, planId is not read and the scenario overload uses the scenario's
     * own plan id; note that this parameter is java.util.Optional, not the Guava Optional used
     * elsewhere.
     */
    @Override
    public IssueServiceResponse getIssues(
        final long planId,
        final java.util.Optional<Scenario> scenario,
        final IssueQueryDataConfiguration dataConfiguration,
        final IssueQueryFilter filter
    )
        throws Exception
    {
        if (scenario.isPresent())
        {
            return getIssues(scenario.get(), dataConfiguration, filter);
        }
        Optional<DeepPlan> deepPlan = planPersistence.get(planId);
        if (!deepPlan.isPresent())
        {
            return new DefaultIssueServiceResponse(Lists.newArrayList(), false);
        }
        // Without a scenario the load knows no plan, so the plan's excluded versions and issues are left out here.
        final IssueServiceResponse response = getIssues(
            Optional.absent(),
            deepPlan.get().getIssueSources(),
            dataConfiguration.getIncludeAllVersions() ? Sets.newHashSet() : excludedVersionService.getExcludedVersionIds(deepPlan.get()),
            dataConfiguration,
            filter
        );
        // With includeExcluded set, the unfiltered response is returned, so no exclusion query
        // runs.
        if (dataConfiguration.getIncludeExcluded())
        {
            return response;
        }
        // Excluded ids are compared as strings with each item key; for example, excluded id 10042
        // removes an issue whose item key is "10042". Because filtering happens after the fetch,
        // the list can be shorter than what was fetched, while hasMore is still copied from the
        // unfiltered response.
        final Set<String> excludedItemKeys = excludedIssueService.getExludedIssuesIds(planId, deepPlan.get().getIssueSources()).stream()
            .map(String::valueOf).collect(Collectors.toSet());
        return new DefaultIssueServiceResponse(
            response.getIssues().stream().filter(issue -> !excludedItemKeys.contains(issue.getItemKey())).collect(Collectors.toList()),
            response.hasMore()
        );
    }

    /**
     * Returns a new empty set when the plan is not found; otherwise it returns the exclusion ids
     * for the plan's current issue sources.
     */
    @Override
    public Set<Long> getExcludedIssueIdsForPlan(final long planId)
        throws Exception
    {
        Optional<DeepPlan> deepPlan = planPersistence.get(planId);

        if (!deepPlan.isPresent())
        {
            return Sets.newHashSet();
        }

        return excludedIssueService.getExludedIssuesIds(planId, deepPlan.get().getIssueSources());
    }

    /**
     * A missing plan yields absent rather than zero, so callers can tell a plan that was not found
     * from a plan with no matching issues.
     */
    @Override
    public Optional<Long> countIssues(
        Scenario scenario, IssueQueryDataConfiguration dataConfiguration, IssueQueryFilter filter
    )
        throws Exception
    {

        Optional<DeepPlan> deepPlan = planPersistence.get(scenario.getPlanId());

        if (!deepPlan.isPresent())
        {
            return Optional.absent();
        }

        return Optional.of(countIssues(
            Optional.of(scenario),
            deepPlan.get().getIssueSources(),
            getExcludedVersionIds(dataConfiguration, scenario, deepPlan.get()),
            dataConfiguration,
            filter
        ));
    }

    /**
     * Wraps BacklogQueryService.count, which returns a primitive long that the public overload
     * then wraps in Optional.of.
     */
    private long countIssues(
        final Optional<Scenario> scenario,
        final List<IssueSource> issueSources,
        final Set<Long> excludedVersionIds,
        final IssueQueryDataConfiguration dataConfiguration,
        final IssueQueryFilter issueQueryFilter
    )
        throws Exception
    {
        return backlogQueryService.count(scenario, issueSources, excludedVersionIds, dataConfiguration, issueQueryFilter);
    }

    /**
     * Returns a new empty set when all versions are included; otherwise it asks
     * ExcludedVersionService with the scenario, the plan and the includeScenarioData flag.
     */
    @SuppressWarnings({"squid:S1160", "squid:S2221"})
    private Set<Long> getExcludedVersionIds(
        final IssueQueryDataConfiguration configuration,
        final Scenario scenario,
        final DeepPlan deepPlan
    )
        throws Exception
    {
        if (configuration.getIncludeAllVersions())
        {
            return Sets.newHashSet();
        }

        return excludedVersionService.getExcludedVersionIds(
            scenario,
            deepPlan,
            configuration.getIncludeScenarioData()
        );
    }

    /**
     * Returns a new empty set for any input, and no analysis query runs.
     */
    @Override
    public Set<IssueAnalysisResult> analyse(
        final Scenario scenario,
        final IssueQueryDataConfiguration dataConfiguration,
        final IssueQueryFilter filter,
        final String issueKey)
        throws Exception
    {
        return Sets.newHashSet();
    }
}
