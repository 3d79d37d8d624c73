/*
 * Bridges to the agile plugin's sprint and board services, reached by component name in the
 * "com.pyxis.greenhopper.jira" bundle through one plain service accessor and three service-outcome
 * handlers built from the same provider. A single-sprint lookup maps a lone not-found error to an
 * absent result. Listing sprints for a board first loads the board and returns an empty list when
 * it is missing or has sprints disabled. Otherwise it merges the sprint manager's sprints for the
 * board with sprints found on issues matched by the board's saved filter joined by AND to its
 * status-mapping clause, keeps only the requested states, removes duplicates and sorts the result.
 * No permission checks are made, and the issue search overrides security.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.greenhopper.manager.rapidview.RapidViewManager;
import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.rapid.RapidViewQueryService;
import com.atlassian.greenhopper.service.sprint.Sprint;
import com.atlassian.greenhopper.service.sprint.SprintComparators;
import com.atlassian.greenhopper.service.sprint.SprintManager;
import com.atlassian.greenhopper.service.sprint.SprintUtils;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.issue.search.SearchRequestManager;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.query.Query;
import com.atlassian.query.clause.Clause;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldServiceBridge;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.service.AgileIssueDataServiceBridge;
import com.atlassian.rm.common.bridges.agile.service.AgileIssueDataServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.service.AgileServiceOutcomeExceptionFactory;
import com.atlassian.rm.common.bridges.agile.service.ServiceOutcomeHandlerAction;
import com.atlassian.rm.common.bridges.agile.service.UnsafeBundleServiceServiceOutcomeHandler;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(AgileSprintManagerBridgeImpl.COMPONENT_NAME)
@SupportedVersions(all = true)
class AgileSprintManagerBridgeImpl implements AgileSprintManagerBridge
{
    static final String COMPONENT_NAME = "com.atlassian.rm.common.bridges.agile.sprints.AgileSprintManagerBridgeImpl";

    private static final Log LOGGER = Log.with(AgileSprintManagerBridgeImpl.class);
    private static final String SPRINT_MANAGER_COMPONENT_NAME = "sprintManagerImpl";
    private static final String RAPID_VIEW_MANAGER_COMPONENT_NAME = "rapidViewManagerImpl";
    private static final String RAPID_VIEW_QUERY_SERVICE_COMPONENT_NAME = "rapidViewQueryServiceImpl";
    /**
     * Error key that, when hasSingleError matches it on a sprint outcome, yields an absent sprint
     * instead of a failure.
     */
    private static final String SPRINT_NOT_FOUND_ERROR_KEY = "gh.sprint.error.not.found";
    /**
     * Error key that, when hasSingleError matches it on a board outcome, yields an absent board so
     * the sprint listing can return an empty list.
     */
    private static final String RAPID_VIEW_NOT_FOUND_ERROR_KEY = "gh.rapid.view.error.noview";

    private final SearchRequestManager searchRequestManager;
    private final AgileCustomFieldsServiceBridgeProxy agileCustomFieldServiceBridgeProxy;
    private final AgileIssueDataServiceBridgeProxy agileIssueDataServiceProxy;
    /**
     * Used directly by getSprints, where the call returns sprints rather than a ServiceOutcome;
     * the three handlers below wrap calls that return outcomes.
     */
    private final BundleServiceAccessor<SprintManager> sprintManagerServiceAccessor;
    /**
     * One handler per agile component (sprint manager, board manager, board query service), each
     * bound to its component name in the constructor.
     */
    private final UnsafeBundleServiceServiceOutcomeHandler sprintManagerServiceOutcomeHandler;
    private final UnsafeBundleServiceServiceOutcomeHandler rapidViewManagerServiceOutcomeHandler;
    private final UnsafeBundleServiceServiceOutcomeHandler rapidViewQueryServiceOutcomeHandler;

    @Autowired
    public AgileSprintManagerBridgeImpl(final BundleServiceAccessorProvider bundleServiceAccessorProvider,
                                        final SearchRequestManager searchRequestManager,
                                        final AgileCustomFieldsServiceBridgeProxy agileCustomFieldServiceBridgeProxy,
                                        final AgileIssueDataServiceBridgeProxy agileIssueDataServiceProxy)
    {
        this.searchRequestManager = searchRequestManager;
        this.agileCustomFieldServiceBridgeProxy = agileCustomFieldServiceBridgeProxy;
        this.agileIssueDataServiceProxy = agileIssueDataServiceProxy;
        this.sprintManagerServiceAccessor = bundleServiceAccessorProvider
            .createUnsafeServiceAccessor("com.pyxis.greenhopper.jira",
                                         SPRINT_MANAGER_COMPONENT_NAME);
        this.sprintManagerServiceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(
            bundleServiceAccessorProvider,
            "com.pyxis.greenhopper.jira",
            SPRINT_MANAGER_COMPONENT_NAME);
        this.rapidViewManagerServiceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(
            bundleServiceAccessorProvider,
            "com.pyxis.greenhopper.jira",
            RAPID_VIEW_MANAGER_COMPONENT_NAME);
        this.rapidViewQueryServiceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(
            bundleServiceAccessorProvider,
            "com.pyxis.greenhopper.jira",
            RAPID_VIEW_QUERY_SERVICE_COMPONENT_NAME);
    }

    @Override
    public Optional<AgileSprint> getSprintWithoutPermissionCheck(final long sprintId)
        throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // getResult wraps the found sprint; handleErrors turns a matched not-found error into
        // absent and passes any other error to the default handling inherited from
        // ServiceOutcomeHandlerAction.
        return sprintManagerServiceOutcomeHandler.forServiceAccessor
            (
                new ServiceOutcomeHandlerAction<SprintManager, ServiceOutcome, Sprint, Optional<AgileSprint>>()
                {
                    @Override
                    public ServiceOutcome getServiceOutcome(final SprintManager sprintManager)
                    {
                        return sprintManager.getSprint(sprintId);
                    }

                    @Override
                    public Optional<AgileSprint> getResult(final Sprint sprint)
                    {
                        return Optional.of(SprintsTransformer.sprintToAgileSprint(sprint));
                    }

                    @Override
                    public Optional<AgileSprint> handleErrors(final ServiceOutcome serviceOutcome)
                        throws AgileServiceOutcomeException
                    {
                        if (hasSingleError(serviceOutcome, SPRINT_NOT_FOUND_ERROR_KEY))
                        {
                            return Optional.absent();
                        }
                        else
                        {
                            return super.handleErrors(serviceOutcome);
                        }
                    }
                });
    }

    @Override
    public List<AgileSprint> tryFindSprintsWithoutPermissionCheck(final ApplicationUser user, final long boardId,
                                                                  final Set<AgileSprint.State> states)
        throws AgileServiceOutcomeException, AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        LOGGER.debug("sprint query for board: %d", boardId);
        // The board comes back as Optional<?>, so it is cast to RapidView before use below and
        // passed on as a plain Object.
        final Optional<?> rapidView = getRapidViewWithoutPermissionCheck(boardId);

        if (!rapidView.isPresent())
        {
            LOGGER.debug("no view found for board: %d", boardId);
            // A missing board is not an error: callers get a new, empty, mutable list.
            return Lists.newArrayList();
        }

        if (!((RapidView) rapidView.get()).isSprintSupportEnabled())
        {
            LOGGER.debug("sprints not supported");
            return Lists.newArrayList();
        }

        // Computed before the sprint manager call, so a missing saved filter or an unavailable
        // sprint field aborts the whole listing with an exception.
        final Collection<Sprint> additionalSprints = getAdditionalSprintsForRapidView(user, rapidView.get(), states);

        return sprintManagerServiceOutcomeHandler.forServiceAccessor
            (
                new ServiceOutcomeHandlerAction<SprintManager, ServiceOutcome, Collection<Sprint>, List<AgileSprint>>()
                {
                    @Override
                    public ServiceOutcome getServiceOutcome(final SprintManager sprintManager)
                    {
                        // EnumSet.copyOf throws IllegalArgumentException for an empty collection
                        // that is not itself an EnumSet, so what an empty states set does here
                        // depends on what transformSprintStates returns.
                        return sprintManager.getSprintsForView
                            (
                                boardId,
                                EnumSet.copyOf(SprintsTransformer.transformSprintStates(states)));
                    }

                    @Override
                    public List<AgileSprint> getResult(final Collection<Sprint> sprints)
                    {
                        // The hash set removes sprints reported by both sources, by Sprint
                        // equality. For example, board sprints {1, 2} plus additional {2, 3} give
                        // {1, 2, 3}. The set has no order, so the list is sorted with the natural
                        // comparator before it is transformed.
                        final Set<Sprint> combinedSprints = Sets.newHashSet(sprints);
                        combinedSprints.addAll(additionalSprints);
                        final List<Sprint> sortedSprints = Lists.newArrayList(combinedSprints);
                        sortedSprints.sort(SprintComparators.SPRINT_NATURAL_COMPARATOR);
                        return SprintsTransformer.transformSprints(sortedSprints);
                    }
                });
    }

    /**
     * The result is really an Optional<RapidView>, returned as Optional<?> so that callers cast
     * it.
     */
    protected Optional<?> getRapidViewWithoutPermissionCheck(final long boardId)
        throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return rapidViewManagerServiceOutcomeHandler.forServiceAccessor
            (
                new ServiceOutcomeHandlerAction<RapidViewManager, ServiceOutcome, RapidView,
                    Optional<RapidView>>()
                {
                    @Override
                    public ServiceOutcome getServiceOutcome(final RapidViewManager rapidViewManager)
                    {
                        return rapidViewManager.get(boardId);
                    }

                    @Override
                    public Optional<RapidView> handleErrors(final ServiceOutcome serviceOutcome)
                        throws AgileServiceOutcomeException
                    {
                        // Unlike the sprint lookup, any other error is thrown directly as an
                        // AgileServiceOutcomeException built from all of the outcome's errors,
                        // rather than handed to the inherited handling.
                        if (hasSingleError(serviceOutcome, RAPID_VIEW_NOT_FOUND_ERROR_KEY))
                        {
                            return Optional.absent();
                        }
                        else
                        {
                            throw AgileServiceOutcomeExceptionFactory.createException(serviceOutcome.getErrors());
                        }
                    }

                    @Override
                    public Optional<RapidView> getResult(final RapidView rapidView)
                    {
                        return Optional.of(rapidView);
                    }
                }
            );
    }

    /**
     * Finds sprints through issues rather than through the board. It builds the board's mapped
     * query, collects the sprints referenced by matching issues, then keeps those whose state maps
     * into the requested states.
     */
    protected Collection<Sprint> getAdditionalSprintsForRapidView(final ApplicationUser user, final Object rapidViewObject,
                                                                  final Set<AgileSprint.State> states)
        throws AgileNotAvailableException, AgileServiceOutcomeException, AgileCustomFieldNotAvailableException
    {
        final Query query = getMappedRapidViewQuery(user, rapidViewObject);
        LOGGER.debug("found query %s for board.", query.getQueryString());
        final List<Sprint> additionalSprints = getSprintsWithQuery(user, query);
        LOGGER.debug("found %d additional sprints for rapid view before filtering.", additionalSprints.size());
        // Collections2.filter returns a live view, so the state predicate runs each time the
        // result is iterated, for example when addAll copies it into the merged set.
        return Collections2.filter(additionalSprints, new Predicate<Sprint>()
        {
            @Override
            public boolean apply(Sprint sprint)
            {
                return states.contains(SprintsTransformer.transformSprintState(sprint.getState()));
            }
        });
    }

    /**
     * Requires a board with an existing saved filter. A missing filter throws an exception naming
     * the board ID instead of returning an empty query.
     */
    private Query getMappedRapidViewQuery(final ApplicationUser user, final Object rapidViewObject)
        throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        final RapidView rapidView = (RapidView) rapidViewObject;
        final Optional<Query> rapidViewQuery = getFilterWithoutPermissionCheck(rapidView.getSavedFilterId());

        if (!rapidViewQuery.isPresent())
        {
            throw new AgileServiceOutcomeException("Could not get filter for board ID: " + rapidView.getId());
        }

        LOGGER.debug("try to get mapped query for board ID %d", rapidView.getId());
        final Clause statusMappingClause = getStatusMappingClause(user, rapidView);
        // The builder starts from the filter's own query, and defaultAnd joins the status-mapping
        // clause to its where clause, so issues must match both the filter and the board's mapped
        // statuses.
        final JqlQueryBuilder queryBuilder = JqlQueryBuilder.newBuilder(rapidViewQuery.get());
        queryBuilder.where().defaultAnd().addClause(statusMappingClause);
        return queryBuilder.buildQuery();
    }

    private Optional<Query> getFilterWithoutPermissionCheck(final long id)
    {
        // A null from the search request manager is treated as a missing filter.
        final Optional<SearchRequest> searchRequest = Optional.fromNullable(searchRequestManager.getSearchRequestById(id));

        if (searchRequest.isPresent())
        {
            return Optional.of(searchRequest.get().getQuery());
        }

        return Optional.absent();
    }

    private Clause getStatusMappingClause(final ApplicationUser user, final Object rapidViewObject)
        throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        final RapidView rapidView = (RapidView) rapidViewObject;

        // No handleErrors override here, so every error outcome for the status-mapping clause goes
        // through the inherited default handling.
        return rapidViewQueryServiceOutcomeHandler.forServiceAccessor
        (
            new ServiceOutcomeHandlerAction<RapidViewQueryService, ServiceOutcome, Clause, Clause>()
            {
                @Override
                public ServiceOutcome getServiceOutcome(final RapidViewQueryService rapidViewQueryService)
                {
                    return rapidViewQueryService.getStatusMappingClause(user, rapidView);
                }

                @Override
                public Clause getResult(final Clause clause)
                {
                    return clause;
                }
            }
        );
    }

    /**
     * Resolves the sprint custom field, asks the issue data bridge for the sprint IDs on issues
     * matching the query (search security overridden), loads those sprints and returns them sorted
     * by date.
     */
    protected List<Sprint> getSprintsWithQuery(final ApplicationUser user, final Query jql)
        throws AgileNotAvailableException, AgileCustomFieldNotAvailableException, AgileServiceOutcomeException
    {

        // This lookup sits outside the try, so its AgileNotAvailableException or
        // AgileCustomFieldNotAvailableException reaches the caller unchanged.
        final AgileCustomFieldServiceBridge agileCustomFieldServiceBridge = agileCustomFieldServiceBridgeProxy.get();
        final CustomField sprintCustomField = agileCustomFieldServiceBridge.getCustomFields().getSprintsField();

        try
        {
            // Failures from here on, including an unavailable issue data bridge, are caught below
            // and rethrown as AgileServiceOutcomeException.
            final AgileIssueDataServiceBridge agileIssueDataServiceBridge = agileIssueDataServiceProxy.get();
            final Collection<Sprint> sprintCollection =
                getSprints(agileIssueDataServiceBridge.findSprintIdsOverrideSecurity(user, jql, sprintCustomField));
            final List<Sprint> sprints = Lists.newArrayList(sprintCollection);
            // Sorted by date for callers of this method; tryFindSprintsWithoutPermissionCheck
            // merges and re-sorts with the natural comparator anyway.
            sprints.sort(SprintComparators.SPRINT_BYDATE_COMPARATOR);
            return sprints;
        }
        catch (Exception e)
        {
            // Only the message text of the caught exception is kept in the new exception.
            throw new AgileServiceOutcomeException(e.getMessage());
        }
    }

    /**
     * Performs the lookup through the plain accessor, so the accessor's own failures arrive as a
     * checked Exception and are wrapped by getSprintsWithQuery.
     */
    protected Collection<Sprint> getSprints(final Collection<Long> ids) throws Exception
    {
        return sprintManagerServiceAccessor.perform(
            new ServiceCallback<SprintManager, Collection<Sprint>>()
            {
                @Override
                public Collection<Sprint> perform(final SprintManager sprintManager) throws Exception
                {
                    // SprintUtils resolves the whole ID collection against the sprint manager in
                    // one callback.
                    return SprintUtils.getSprintsForIds(sprintManager, ids);
                }
            });
    }
}
