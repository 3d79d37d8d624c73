package com.atlassian.rm.jpo.plugin.views.plan.common;

import com.atlassian.jpo.issuesource.context.IssueSourceContextService;
import com.atlassian.rm.common.env.cache.EnvironmentCacheFactory;
import com.atlassian.rm.common.env.cache.EnvironmentRequestCache;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioNotFoundException;
import com.atlassian.rm.jpo.core.configuration.ConfigurationService;
import com.atlassian.rm.jpo.core.defaults.LoadingLimits;
import com.atlassian.rm.jpo.core.plan.sql.QueryDslPlanPersistence;
import com.atlassian.rm.jpo.core.scenario.ScenarioService;
import com.atlassian.rm.jpo.plugin.views.common.data.PlanNotFoundException;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.Lists;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Loads a plan's scenario for a page and keeps it for the rest of the request. The plan must exist, the scenario
 * must be one of the plan's, and the plan's issue sources may reach at most the configured number of projects
 * (else LoadingLimits.PROJECTS): more is a ProjectLimitExceededException.
 */
@Component("com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformationComponent")
public class CachedPlanInformationComponent
{
    private final QueryDslPlanPersistence planPersistence;
    private final ScenarioService scenarioService;
    private final ConfigurationService configurationService;
    private final IssueSourceContextService issueSourceContextService;
    private final Supplier<EnvironmentRequestCache<CachedPlanInformation>> cache;

    @Autowired
    public CachedPlanInformationComponent(final EnvironmentCacheFactory environmentCacheFactory, final QueryDslPlanPersistence planPersistence,
                                          final ScenarioService scenarioService, final ConfigurationService configurationService,
                                          final IssueSourceContextService issueSourceContextService)
    {
        this.planPersistence = planPersistence;
        this.scenarioService = scenarioService;
        this.configurationService = configurationService;
        this.issueSourceContextService = issueSourceContextService;
        // Memoized so the request cache is created on first use and reused, not built in the
        // constructor.
        this.cache = Suppliers.memoize(() -> environmentCacheFactory.<CachedPlanInformation>createRequestCache(CachedPlanInformation.class.getName()));
    }

    /**
     * The checks run in order: plan, then scenario, then project limit. The first failure throws,
     * and nothing is cached for it.
     */
    public CachedPlanInformation load(final long planId, final long scenarioId) throws Exception
    {
        // A missing title means a missing plan, so this is reported before any scenario lookup.
        final Optional<String> title = planPersistence.getTitle(planId);
        if (!title.isPresent())
        {
            throw new PlanNotFoundException(planId);
        }
        final Optional<Scenario> scenario = scenarioService.get(scenarioId);
        // A scenario of another plan counts as not found, so ids from different plans can not be
        // paired.
        if (!scenario.isPresent() || scenario.get().getPlanId() != planId)
        {
            throw new ScenarioNotFoundException(planId, scenarioId);
        }
        // only the count matters: more projects than the limit is a ProjectLimitExceededException
        issueSourceContextService.getProjectIdsForIssueSources(scenario,
                Lists.<IssueSourceDescription>newArrayList(planPersistence.get(planId).get().getIssueSources()),
                Optional.of(configurationService.get().getProjectLimit().or(LoadingLimits.PROJECTS)), false);
        // Stored only after all checks pass, so get() never returns a plan that failed them.
        final CachedPlanInformation information = new CachedPlanInformation(scenarioId, title.get());
        cache.get().store(information);
        return information;
    }

    /**
     * The plan loaded earlier in the request, absent when none was.
     */
    public Optional<CachedPlanInformation> get()
    {
        return cache.get().get();
    }
}
