/*
 * Bridges sprint operations to the Jira Agile plugin's services, which are reached through handler
 * objects built from a service accessor provider rather than injected directly. Each operation
 * passes an anonymous action to the matching handler, and the handler hands the located service to
 * that action. One callback makes the service call and the other converts the returned value into
 * the bridge's own sprint types through SprintsTransformer. Board-scoped operations first resolve
 * the board through the board-service handler and pass it into the sprint or velocity call. Reads
 * that skip permission checks go to a sprint manager bridge fetched from a proxy on every call.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.Page;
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

@Component("com.atlassian.rm.common.bridges.agile.sprints.AgileSprintsServiceBridgeImpl")
@SupportedVersions(all = true)
class AgileSprintsServiceBridgeImpl implements AgileSprintServiceBridge {
    private static final Log LOGGER = Log.with(AgileSprintsServiceBridgeImpl.class);

    /**
     * Keys the handlers use to locate services. The sprint and board services are named by fully
     * qualified interface name, while the velocity factory is named by a bean name that is paired
     * with a second identifier in the constructor.
     */
    private static final String SPRINT_SERVICE_NAME = "com.atlassian.greenhopper.service.sprint.SprintService";
    private static final String AGILE_BOARD_SERVICE_NAME = "com.atlassian.greenhopper.service.rapid.view.RapidViewService";
    private static final String VELOCITY_CHART_MODEL_FACTORY_NAME = "velocityChartModelFactory";

    private final AgileSprintManagerBridgeProxy agileSprintManagerBridgeProxy;
    /**
     * The sprint service has two handlers: this one runs calls whose ServiceOutcome carries a
     * value (create, find, update), and the result handler runs calls that return a bare
     * ServiceResult (delete, swap).
     */
    private final BundleServiceServiceOutcomeHandler sprintServiceOutcomeHandler;
    private final BundleServiceServiceOutcomeHandler rapidViewServiceOutcomeHandler;
    private final BundleServiceServiceResultHandler sprintServiceResultHandler;
    private final UnsafeBundleServiceServiceOutcomeHandler velocityChartModelFactoryOutcomeHandler;


    /**
     * The handlers keep only the provider and the names, so building them does not touch the Agile
     * services; each service reaches an action only when its handler runs it.
     */
    @Autowired
    public AgileSprintsServiceBridgeImpl(final BundleServiceAccessorProvider bundleServiceAccessorProvider,
                                         final AgileSprintManagerBridgeProxy agileSprintManagerBridgeProxy) {
        this.agileSprintManagerBridgeProxy = agileSprintManagerBridgeProxy;
        this.sprintServiceOutcomeHandler = new BundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, SPRINT_SERVICE_NAME);
        this.sprintServiceResultHandler = new BundleServiceServiceResultHandler(bundleServiceAccessorProvider, SPRINT_SERVICE_NAME);
        this.rapidViewServiceOutcomeHandler = new BundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, AGILE_BOARD_SERVICE_NAME);
        this.velocityChartModelFactoryOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, "com.pyxis.greenhopper.jira", VELOCITY_CHART_MODEL_FACTORY_NAME);
    }

    @Override
    public AgileSprint createSprint(final ApplicationUser applicationUser, final Long boardId, AgileSprint agileSprintData, final Set<Issue> issues)
            throws AgileServiceOutcomeException, AgileNotAvailableException {
        // The board is resolved first, so a failing board lookup throws before the sprint service
        // is called. The cast is needed because getRapidView is declared to return Object.
        final RapidView rapidView = (RapidView) getRapidView(applicationUser, boardId);

        // The conversion happens outside the action so that the anonymous class can capture the
        // result as a final local.
        final Sprint sprintData = (Sprint) SprintsTransformer.agileSprintToSprint(agileSprintData);

        // The type arguments are, in order, the service type, the outcome type, the value carried
        // by the outcome and the value this method returns; getResult maps the third to the
        // fourth.
        return sprintServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<SprintService, com.atlassian.greenhopper.service.ServiceOutcome, Sprint, AgileSprint>() {
            public com.atlassian.greenhopper.service.ServiceOutcome getServiceOutcome(SprintService sprintService) {
                return sprintService.createSprint(applicationUser, rapidView, sprintData, issues);
            }
            public AgileSprint getResult(Sprint sprint) {
                return SprintsTransformer.sprintToAgileSprint(sprint);
            }
        });
    }

    @Override
    public void deleteSprint(final ApplicationUser applicationUser, long sprintId) throws AgileServiceOutcomeException, AgileNotAvailableException {
        // Only the id is set on the built sprint, so the delete call identifies the sprint by id
        // alone and needs no prior lookup.
        final Sprint sprint = Sprint.builder().id(sprintId).build();
        // Nothing is returned; a failing ServiceResult surfaces only as an exception from the
        // handler.
        sprintServiceResultHandler.perform(new BundleServiceServiceResultHandler.Action<SprintService, ServiceResult>() {
            public ServiceResult getServiceResult(SprintService sprintService) {
                return sprintService.deleteSprint(applicationUser, sprint, null);
            }
        });
    }

    @Override
    public Optional<AgileSprint> getSprintWithoutPermissionCheck(long sprintId) throws AgileServiceOutcomeException, AgileNotAvailableException {
        // The proxy is asked for the manager bridge on each call instead of holding one in a
        // field, so the lookup is repeated every time.
        AgileSprintManagerBridge agileSprintManagerBridge = agileSprintManagerBridgeProxy.get();
        return agileSprintManagerBridge.getSprintWithoutPermissionCheck(sprintId);
    }

    @Override
    public List<AgileSprint> findSprints(final ApplicationUser applicationUser, long boardId, final Set<AgileSprint.State> states) throws AgileServiceOutcomeException, AgileNotAvailableException {
        LOGGER.debug("sprint query for board: %d", boardId);

        // The board is resolved even when sprints turn out to be disabled, so an unknown board or
        // missing Agile service still throws rather than yielding an empty list.
        final RapidView rapidView = (RapidView) getRapidView(applicationUser, boardId);

        if (!rapidView.isSprintSupportEnabled()) {
            LOGGER.debug("sprints not supported");
            // Boards without sprint support give a new, mutable, empty list without calling the
            // sprint service.
            return Lists.newArrayList();
        }

        return sprintServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<SprintService, ServiceOutcome, Page<Sprint>, List<AgileSprint>>() {
            public ServiceOutcome getServiceOutcome(SprintService sprintService) {
                // PageRequests.all() asks for every sprint instead of a first page, and the filter
                // converts the bridge's sprint states into the plugin's own state values.
                PageRequest request = PageRequests.all();
                SprintQuery queryObject = SprintQuery.builder().states(SprintsTransformer.transformSprintStates(states)).build();
                return sprintService.getSprints(applicationUser, rapidView, request, queryObject);
            }
            public List<AgileSprint> getResult(Page<Sprint> sprints) {
                // Only the page's values are kept; any paging information in the Page is dropped.
                return SprintsTransformer.transformSprints(sprints.getValues());
            }
        });
    }

    @Override
    public List<AgileSprint> tryFindSprintsWithoutPermissionCheck(ApplicationUser user, long boardId, Set<AgileSprint.State> states) throws AgileServiceOutcomeException, AgileNotAvailableException, AgileCustomFieldNotAvailableException {
        AgileSprintManagerBridge agileSprintManagerBridge = agileSprintManagerBridgeProxy.get();
        return agileSprintManagerBridge.tryFindSprintsWithoutPermissionCheck(user, boardId, states);
    }

    public ImmutableMap<Long, Double> getSprintVelocities(final ApplicationUser applicationUser, Long boardId) throws AgileServiceOutcomeException, AgileNotAvailableException {
        LOGGER.debug("sprint velocity query for board: %d", boardId);

        // Same order as findSprints: the board lookup can throw before the sprint-support check is
        // reached.
        final RapidView rapidView = (RapidView) getRapidView(applicationUser, boardId);

        if (!rapidView.isSprintSupportEnabled()) {
            LOGGER.debug("sprints not supported");
            // For boards without sprints this returns an empty immutable map, matching the
            // immutable map returned on the normal path.
            return ImmutableMap.<Long, Double>builder().build();
        }

        // This handler is the Unsafe variant built with a bean name, unlike the other handlers,
        // which locate services by interface name.
        return velocityChartModelFactoryOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<VelocityChartModelFactory, ServiceOutcome, VelocityChartModel, ImmutableMap<Long, Double>>() {
            @Override
            public ServiceOutcome getServiceOutcome(VelocityChartModelFactory velocityChartModelFactory) {
                return velocityChartModelFactory.getVelocityChartModel(applicationUser, rapidView);
            }

            @Override
            public ImmutableMap<Long, Double> getResult(VelocityChartModel velocityChartModel) {
                Map<Long, Double> retVal = new HashMap<Long, Double>();
                // Each velocity entry is keyed by sprint id, and the completed statistic's value
                // becomes the velocity. For example, entries 12 with 8.0 completed and 13 with 5.0
                // completed give the map {12=8.0, 13=5.0}.
                for (Map.Entry<Long, VelocityChartModel.VelocityStatEntry> entry : velocityChartModel.velocityStatEntries.entrySet()) {
                    Long sprintId = entry.getKey();
                    Double velocity = entry.getValue().completed.getValue();

                    retVal.put(sprintId, velocity);
                }

                // ImmutableMap.copyOf throws NullPointerException on a null key or value, so a
                // null completed value fails the whole call. The entry order follows the HashMap's
                // iteration order.
                return ImmutableMap.copyOf(retVal);
            }
        });
    }

    @Override
    public AgileSprint updateSprint(final ApplicationUser applicationUser, AgileSprint agileSprint) throws AgileServiceOutcomeException, AgileNotAvailableException {
        // The bridge sprint is converted before the handler runs. The sprint returned by the
        // service, not this input, is transformed and returned.
        final Sprint sprint = (Sprint) SprintsTransformer.agileSprintToSprint(agileSprint);

        return sprintServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<SprintService, ServiceOutcome, Sprint, AgileSprint>() {
            public ServiceOutcome getServiceOutcome(SprintService sprintService) {
                return sprintService.updateSprint(applicationUser, sprint);
            }
            public AgileSprint getResult(Sprint sprint) {
                return SprintsTransformer.sprintToAgileSprint(sprint);
            }
        });
    }

    @Override
    public void swapSprints(final ApplicationUser applicationUser, AgileSprint agileSprint1, final AgileSprint agileSprint2) throws AgileServiceOutcomeException, AgileNotAvailableException {
        // Both sprints are converted up front so the action can capture them. The swap goes
        // through the result handler, so no updated sprints come back to the caller.
        final Sprint sprint1 = (Sprint) SprintsTransformer.agileSprintToSprint(agileSprint1);
        final Sprint sprint2 = (Sprint) SprintsTransformer.agileSprintToSprint(agileSprint2);

        sprintServiceResultHandler.perform(new BundleServiceServiceResultHandler.Action<SprintService, ServiceResult>() {
            public ServiceResult getServiceResult(SprintService sprintService) {
                return sprintService.swapSprints(applicationUser, sprint1, sprint2);
            }
        });
    }

    /**
     * @throws AgileNotAvailableException if the underlying jira-agile service is not available
     * @throws AgileServiceOutcomeException if anything else goes wrong
     */
    private Object getRapidView(final ApplicationUser applicationUser, final long boardId) throws AgileServiceOutcomeException, AgileNotAvailableException {
        // The outcome's RapidView is returned unchanged. The method is declared as Object, so
        // every caller casts the result back to RapidView.
        return rapidViewServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<RapidViewService, ServiceOutcome, RapidView, RapidView>() {
            public ServiceOutcome getServiceOutcome(RapidViewService rapidViewService) {
                return rapidViewService.getRapidView(applicationUser, boardId);
            }

            public RapidView getResult(RapidView rapidView) {
                return rapidView;
            }
        });
    }

}
