/*
 * Exposes sprint operations (create, update, delete, swap, list and velocity) over the agile
 * plugin's sprint, board and velocity-chart services. Each of those services is reached through a
 * handler built once in the constructor. Most methods first resolve the board through getRapidView
 * and then hand an anonymous action to a handler. In that action, getServiceOutcome makes the call
 * on the looked-up service and getResult turns the returned value into bridge types through
 * SprintsTransformer. Deletes and swaps go through a result handler because they yield no value,
 * and the two "without permission check" lookups are forwarded to the sprint manager bridge taken
 * from the proxy.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.PageRequest;
import com.atlassian.greenhopper.service.PageRequests;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.greenhopper.service.rapid.view.RapidViewService;
import com.atlassian.greenhopper.service.sprint.Sprint;
import com.atlassian.greenhopper.service.sprint.SprintQuery;
import com.atlassian.greenhopper.service.sprint.SprintService;
import com.atlassian.greenhopper.web.rapid.chart.VelocityChartModel;
import com.atlassian.greenhopper.web.rapid.chart.VelocityChartModelFactory;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.common.service.BundleServiceServiceResultHandler;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.service.BundleServiceServiceOutcomeHandler;
import com.atlassian.rm.common.bridges.agile.service.ServiceOutcomeHandlerAction;
import com.atlassian.rm.common.bridges.agile.service.UnsafeBundleServiceServiceOutcomeHandler;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.agile.sprints.AgileSprintsServiceBridgeCloud")
@SupportedVersions(all = true)
class AgileSprintsServiceBridgeCloud implements AgileSprintServiceBridge
{

    private final static Log LOGGER = Log.with(AgileSprintsServiceBridgeCloud.class);

    // The sprint and board services are located by their interface names, while the velocity chart
    // factory is looked up by component name inside a named bundle (see the constructor).
    private static final String SPRINT_SERVICE_NAME = "com.atlassian.greenhopper.service.sprint.SprintService";
    private static final String AGILE_BOARD_SERVICE_NAME = "com.atlassian.greenhopper.service.rapid.view.RapidViewService";
    private static final String VELOCITY_CHART_MODEL_FACTORY_NAME = "velocityChartModelFactory";

    // Supplies the sprint manager bridge for the lookups that skip permission checks; get() is
    // called on each use rather than cached in a field.
    private final AgileSprintManagerBridgeProxy agileSprintManagerBridgeProxy;
    // Used for sprint calls that return a value wrapped in a ServiceOutcome: create, find and
    // update.
    private final BundleServiceServiceOutcomeHandler sprintServiceOutcomeHandler;
    private final BundleServiceServiceOutcomeHandler rapidViewServiceOutcomeHandler;
    // Targets the same sprint service as sprintServiceOutcomeHandler, but for calls that return a
    // bare ServiceResult with no value: delete and swap.
    private final BundleServiceServiceResultHandler sprintServiceResultHandler;
    // Unlike the other handlers, this one addresses a component by bundle key plus component name
    // rather than by service interface name.
    private final UnsafeBundleServiceServiceOutcomeHandler velocityChartModelFactoryOutcomeHandler;

    @Autowired
    public AgileSprintsServiceBridgeCloud(final BundleServiceAccessorProvider bundleServiceAccessorProvider,
                                          final AgileSprintManagerBridgeProxy agileSprintManagerBridgeProxy)
    {
        this.agileSprintManagerBridgeProxy = agileSprintManagerBridgeProxy;

        // All four handlers share one provider and differ only in their target, so a call on
        // another service needs its own handler added here.
        this.sprintServiceOutcomeHandler = new BundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, SPRINT_SERVICE_NAME);
        this.sprintServiceResultHandler = new BundleServiceServiceResultHandler(bundleServiceAccessorProvider, SPRINT_SERVICE_NAME);
        this.rapidViewServiceOutcomeHandler = new BundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, AGILE_BOARD_SERVICE_NAME);
        this.velocityChartModelFactoryOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, "com.pyxis.greenhopper.jira", VELOCITY_CHART_MODEL_FACTORY_NAME);
    }

    @Override
    public AgileSprint createSprint(final ApplicationUser applicationUser, final Long boardId, final AgileSprint agileSprintData, final Set<Issue> issues) throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // The board is resolved before the sprint service is touched, so a missing or inaccessible
        // board fails here with the board handler's exception and no sprint is created; boardId
        // must be non-null because getRapidView takes a primitive long and unboxing null throws
        // NullPointerException.
        final RapidView rapidView = (RapidView)getRapidView(applicationUser, boardId);
        // The transformer's result is cast to Sprint, the type that SprintService.createSprint
        // expects.
        final Sprint sprintData = (Sprint)SprintsTransformer.agileSprintToSprint(agileSprintData);

        return sprintServiceOutcomeHandler.forServiceAccessor(
                new ServiceOutcomeHandlerAction<SprintService, ServiceOutcome, Sprint, AgileSprint>()
                {
                    @Override
                    public ServiceOutcome getServiceOutcome(final SprintService sprintService)
                    {
                        // The given issues are passed to the service together with the new sprint
                        // data in one call.
                        return sprintService.createSprint(applicationUser, rapidView, sprintData, issues);
                    }

                    @Override
                    public AgileSprint getResult(final Sprint sprint)
                    {
                        // Converts the sprint returned by the service, not agileSprintData, so the
                        // caller receives the service's version of the new sprint.
                        return SprintsTransformer.sprintToAgileSprint(sprint);
                    }
                });
    }

    @Override
    public void deleteSprint(final ApplicationUser applicationUser, final long sprintId) throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // Only the id is set on this Sprint; it acts as a key for the delete, so no other sprint
        // fields are loaded or sent.
        final Sprint sprint = Sprint.builder().id(sprintId).build();
        // Nothing is returned to the caller; a failure surfaces as one of the declared exceptions
        // coming from the result handler.
        sprintServiceResultHandler.perform(
                new BundleServiceServiceResultHandler.Action<SprintService, ServiceResult>()
                {
                    @Override
                    public ServiceResult getServiceResult(final SprintService sprintService)
                    {
                        return sprintService.deleteSprint(applicationUser, sprint, null);
                    }
                });
    }

    @Override
    public com.google.common.base.Optional<AgileSprint> getSprintWithoutPermissionCheck(final long sprintId)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // Fetched from the proxy on each call; this path does not go through the sprint service or
        // its permission checks.
        final AgileSprintManagerBridge agileSprintManagerBridge = agileSprintManagerBridgeProxy.get();
        return agileSprintManagerBridge.getSprintWithoutPermissionCheck(sprintId);
    }

    @Override
    public List<AgileSprint> findSprints(final ApplicationUser applicationUser, final long boardId, final Set<AgileSprint.State> states)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        LOGGER.debug("sprint query for board: %d", boardId);

        final Object rapidView = getRapidView(applicationUser, boardId);
        // A board without sprint support returns an empty, modifiable list at once, and the sprint
        // service is never called.
        final boolean sprintsEnabled = ((RapidView)rapidView).isSprintSupportEnabled();
        if (!sprintsEnabled) {
            LOGGER.debug("sprints not supported");
            return Lists.newArrayList();
        }

        return sprintServiceOutcomeHandler.forServiceAccessor(
                new ServiceOutcomeHandlerAction<SprintService, ServiceOutcome, com.atlassian.greenhopper.service.Page<Sprint>, List<AgileSprint>>()
                {
                    @Override
                    public ServiceOutcome getServiceOutcome(final SprintService sprintService)
                    {
                        PageRequest request = PageRequests.all();
                        // Bridge states are mapped to the plugin's sprint states, so the query
                        // returns only sprints in the requested states.
                        SprintQuery queryObject = SprintQuery.builder().states(SprintsTransformer.transformSprintStates(states)).build();
                        return sprintService.getSprints(applicationUser, (RapidView)rapidView, request, queryObject);
                    }

                    @Override
                    public List<AgileSprint> getResult(final com.atlassian.greenhopper.service.Page<Sprint> sprints)
                    {
                        // Only the page's values are converted; the rest of the page object is
                        // discarded.
                        return SprintsTransformer.transformSprints(sprints.getValues());
                    }
                });
    }

    @Override
    public List<AgileSprint> tryFindSprintsWithoutPermissionCheck(ApplicationUser user, long boardId, Set<AgileSprint.State> states)
            throws AgileServiceOutcomeException, AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        AgileSprintManagerBridge agileSprintManagerBridge = agileSprintManagerBridgeProxy.get();
        return agileSprintManagerBridge.tryFindSprintsWithoutPermissionCheck(user, boardId, states);
    }

    @Override
    public ImmutableMap<Long, Double> getSprintVelocities(final ApplicationUser applicationUser, final Long boardId) throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        LOGGER.debug("sprint velocity query for board: %d", boardId);

        // As in createSprint, a null boardId fails on unboxing into getRapidView's primitive long
        // parameter.
        final Object rapidView = getRapidView(applicationUser, boardId);
        final boolean sprintsEnabled = ((RapidView)rapidView).isSprintSupportEnabled();
        if (!sprintsEnabled) {
            LOGGER.debug("sprints not supported");
            // Returns an empty immutable map, so callers see no sprint ids when the board has no
            // sprint support.
            return ImmutableMap.<Long, Double>builder().build();
        }

        return velocityChartModelFactoryOutcomeHandler.forServiceAccessor(
                new ServiceOutcomeHandlerAction<VelocityChartModelFactory, ServiceOutcome, VelocityChartModel, ImmutableMap<Long, Double>>()
                {
                    @Override
                    public ServiceOutcome getServiceOutcome(VelocityChartModelFactory velocityChartModelFactory)
                    {
                        // The board-wide velocity chart model supplies the per-sprint statistics
                        // that getResult reads.
                        return velocityChartModelFactory.getVelocityChartModel(applicationUser, (RapidView)rapidView);
                    }

                    @Override
                    public ImmutableMap<Long, Double> getResult(VelocityChartModel velocityChartModel)
                    {
                        Map<Long, Double> retVal = new HashMap<>();
                        // Each entry is keyed by sprint id and only its completed value is kept.
                        // For example, entries 12 → completed 8.0 and 13 → completed 5.0 yield
                        // {12=8.0, 13=5.0}.
                        for (Map.Entry<Long, VelocityChartModel.VelocityStatEntry> entry : velocityChartModel.velocityStatEntries.entrySet())
                        {
                            Long sprintId = entry.getKey();
                            Double velocity = entry.getValue().completed.getValue();
                            retVal.put(sprintId, velocity);
                        }
                        // ImmutableMap.copyOf takes a snapshot and rejects null keys or values
                        // with a NullPointerException, so every entry needs a completed value.
                        return ImmutableMap.copyOf(retVal);
                    }
                });
    }

    @Override
    public AgileSprint updateSprint(final ApplicationUser applicationUser, final AgileSprint agileSprint)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // The whole sprint converted from the caller's AgileSprint is sent, and the returned
        // AgileSprint is built from what the service hands back.
        final Sprint sprint = (Sprint)SprintsTransformer.agileSprintToSprint(agileSprint);
        return sprintServiceOutcomeHandler.forServiceAccessor(
                new ServiceOutcomeHandlerAction<SprintService, ServiceOutcome, Sprint, AgileSprint>()
                {
                    @Override
                    public ServiceOutcome getServiceOutcome(final SprintService sprintService)
                    {
                        return sprintService.updateSprint(applicationUser, sprint);
                    }

                    @Override
                    public AgileSprint getResult(final Sprint sprint)
                    {
                        // This parameter shadows the outer sprint variable; what gets converted is
                        // the service's returned sprint.
                        return SprintsTransformer.sprintToAgileSprint(sprint);
                    }
                });
    }

    @Override
    public void swapSprints(final ApplicationUser applicationUser, final AgileSprint agileSprint1, final AgileSprint agileSprint2)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // Both sprints are converted before the service is reached, so a conversion failure
        // happens before any swap call.
        final Sprint sprint1 = (Sprint)SprintsTransformer.agileSprintToSprint(agileSprint1);
        final Sprint sprint2 = (Sprint)SprintsTransformer.agileSprintToSprint(agileSprint2);

        sprintServiceResultHandler.perform(
                new BundleServiceServiceResultHandler.Action<SprintService, ServiceResult>()
                {
                    @Override
                    public ServiceResult getServiceResult(final SprintService sprintService)
                    {
                        return sprintService.swapSprints(applicationUser, sprint1, sprint2);
                    }
                });
    }

    // Declared to return Object, so every caller casts the result to RapidView; getResult passes
    // the service's board through unchanged, and failures surface as the declared exceptions from
    // rapidViewServiceOutcomeHandler.
    private Object getRapidView(final ApplicationUser applicationUser, long boardId) throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return rapidViewServiceOutcomeHandler.forServiceAccessor(
                new ServiceOutcomeHandlerAction<RapidViewService, ServiceOutcome, RapidView, RapidView>()
                {
                    @Override
                    public ServiceOutcome getServiceOutcome(final RapidViewService rapidViewService)
                    {
                        return rapidViewService.getRapidView(applicationUser, boardId);
                    }

                    @Override
                    public RapidView getResult(final RapidView rapidView)
                    {
                        return rapidView;
                    }
                });
    }

}
