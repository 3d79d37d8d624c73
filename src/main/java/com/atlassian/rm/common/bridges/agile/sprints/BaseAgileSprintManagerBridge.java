/*
 * Holds shared sprint-manager logic for bridges that read sprints and boards directly, without the
 * permission-checked services. Sprint lookups go through a handler and an accessor supplied by the
 * subclass, while the board, board-query and issue-data components are reached through handlers
 * the constructor builds for the agile plugin bundle. To find additional sprints for a board, the
 * code takes the board's saved filter and ANDs the board's status mapping clause onto it. It then
 * runs that query through the issue data service, collects sprint ids from the sprint custom
 * field, and loads the sprints, sorts them by date and filters them by state. Not-found errors for
 * sprints and boards become absent Optionals instead of exceptions.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.greenhopper.manager.rapidview.RapidViewManager;
import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.issue.IssueDataService;
import com.atlassian.greenhopper.service.issue.callback.SprintIdCallback;
import com.atlassian.greenhopper.service.rapid.RapidViewQueryService;
import com.atlassian.greenhopper.service.sprint.Sprint;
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
import com.atlassian.rm.common.bridges.agile.common.service.UnsafeBundleServiceServiceResultHandler;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldServiceBridge;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.service.AgileServiceOutcomeExceptionFactory;
import com.atlassian.rm.common.bridges.agile.service.ServiceOutcomeHandler;
import com.atlassian.rm.common.bridges.agile.service.ServiceOutcomeHandlerAction;
import com.atlassian.rm.common.bridges.agile.service.UnsafeBundleServiceServiceOutcomeHandler;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base class for implementations of {@link AgileSprintManagerBridge}
 */
public abstract class BaseAgileSprintManagerBridge implements AgileSprintManagerBridge
{

    private final static Log LOGGER = Log.with(BaseAgileSprintManagerBridge.class);

    private static final String RAPID_VIEW_MANAGER_COMPONENT_NAME = "rapidViewManagerImpl";
    private static final String RAPID_VIEW_QUERY_SERVICE_COMPONENT_NAME = "rapidViewQueryServiceImpl";
    private static final String ISSUE_DATA_SERVICE_COMPONENT_NAME = "issueDataServiceImpl";
    /**
     * getSprintWithoutPermissionCheck maps this error key to an absent result; the constant is
     * public, so it is visible outside this class.
     */
    public static final String SPRINT_NOT_FOUND_ERROR_KEY = "gh.sprint.error.not.found";
    /**
     * getRapidViewWithoutPermissionCheck maps this error key to an absent result; any other error
     * becomes an exception.
     */
    private static final String RAPID_VIEW_NOT_FOUND_ERROR_KEY = "gh.rapid.view.error.noview";

    private final SearchRequestManager searchRequestManager;
    /**
     * Supplies the custom field bridge from which getSprintsWithQuery reads the sprint field.
     */
    private final AgileCustomFieldsServiceBridgeProxy agileCustomFieldServiceBridgeProxy;

    /**
     * Supplied by the subclass; handles SprintManager calls that return a ServiceOutcome.
     */
    protected final ServiceOutcomeHandler sprintManagerServiceOutcomeHandler;
    /**
     * Supplied by the subclass; getSprints uses it for direct SprintManager calls that return
     * plain values.
     */
    protected final BundleServiceAccessor<SprintManager> sprintManagerServiceAccessor;

    /**
     * These three handlers address components by component name within the agile plugin bundle.
     */
    private final UnsafeBundleServiceServiceOutcomeHandler rapidViewManagerServiceOutcomeHandler;
    private final UnsafeBundleServiceServiceOutcomeHandler rapidViewQueryServiceOutcomeHandler;
    private final UnsafeBundleServiceServiceResultHandler issueDataServiceResultHandler;

    @Autowired
    public BaseAgileSprintManagerBridge(
            final BundleServiceAccessorProvider bundleServiceAccessorProvider,
            final SearchRequestManager searchRequestManager,
            final AgileCustomFieldsServiceBridgeProxy agileCustomFieldServiceBridgeProxy,
            final ServiceOutcomeHandler sprintManagerServiceOutcomeHandler,
            final BundleServiceAccessor<SprintManager> sprintManagerServiceAccessor
    )
    {
        this.searchRequestManager = searchRequestManager;
        this.agileCustomFieldServiceBridgeProxy = agileCustomFieldServiceBridgeProxy;
        this.sprintManagerServiceOutcomeHandler = sprintManagerServiceOutcomeHandler;
        this.sprintManagerServiceAccessor = sprintManagerServiceAccessor;

        // All three components share the same bundle key; only the component name differs.
        this.rapidViewManagerServiceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, "com.pyxis.greenhopper.jira", RAPID_VIEW_MANAGER_COMPONENT_NAME);
        this.rapidViewQueryServiceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, "com.pyxis.greenhopper.jira", RAPID_VIEW_QUERY_SERVICE_COMPONENT_NAME);
        this.issueDataServiceResultHandler = new UnsafeBundleServiceServiceResultHandler(bundleServiceAccessorProvider, "com.pyxis.greenhopper.jira", ISSUE_DATA_SERVICE_COMPONENT_NAME);
    }

    @Override
    public com.google.common.base.Optional<AgileSprint> getSprintWithoutPermissionCheck(final long sprintId)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return sprintManagerServiceOutcomeHandler.forServiceAccessor(
                new ServiceOutcomeHandlerAction<SprintManager, ServiceOutcome, Sprint, com.google.common.base.Optional<AgileSprint>>()
                {
                    @Override
                    public ServiceOutcome getServiceOutcome(final SprintManager sprintManager)
                    {
                        // Reads the sprint by id through the manager, not through the
                        // permission-checked sprint service.
                        return sprintManager.getSprint(sprintId);
                    }

                    @Override
                    public com.google.common.base.Optional<AgileSprint> getResult(final Sprint sprint)
                    {
                        return com.google.common.base.Optional.of(SprintsTransformer.sprintToAgileSprint(sprint));
                    }

                    @Override
                    public com.google.common.base.Optional<AgileSprint> handleErrors(final ServiceOutcome serviceOutcome)
                            throws AgileServiceOutcomeException
                    {
                        // When hasSingleError matches the not-found key, the caller gets absent
                        // instead of an exception; any other outcome goes to the action's default
                        // handleErrors.
                        if (hasSingleError(serviceOutcome, SPRINT_NOT_FOUND_ERROR_KEY))
                        {
                            return com.google.common.base.Optional.<AgileSprint>absent();
                        }
                        else
                        {
                            return super.handleErrors(serviceOutcome);
                        }
                    }
                });
    }

    /**
     * Returns Optional<?>, so callers cast the content to RapidView, just as the Object-typed
     * board parameters below are cast.
     */
    protected com.google.common.base.Optional<?> getRapidViewWithoutPermissionCheck(final long boardId)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return rapidViewManagerServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<RapidViewManager, ServiceOutcome, RapidView, com.google.common.base.Optional<RapidView>>()
        {
            @Override
            public ServiceOutcome getServiceOutcome(RapidViewManager rapidViewManager)
            {
                return rapidViewManager.get(boardId);
            }

            @Override
            public com.google.common.base.Optional<RapidView> handleErrors(final ServiceOutcome serviceOutcome)
                    throws AgileServiceOutcomeException
            {
                if (hasSingleError(serviceOutcome, RAPID_VIEW_NOT_FOUND_ERROR_KEY))
                {
                    return com.google.common.base.Optional.absent();
                }
                else
                {
                    // Unlike in getSprintWithoutPermissionCheck, errors other than the not-found
                    // key are thrown here directly from the outcome's errors instead of being
                    // passed to the default handler.
                    throw AgileServiceOutcomeExceptionFactory.createException(serviceOutcome.getErrors());
                }
            }

            @Override
            public com.google.common.base.Optional<RapidView> getResult(RapidView rapidView)
            {
                return com.google.common.base.Optional.of(rapidView);
            }

        });
    }

    /**
     * rapidViewObject must be a RapidView, and states decides which of the found sprints are kept.
     */
    protected Collection<Sprint> getAdditionalSprintsForRapidView(final ApplicationUser user, final Object rapidViewObject, final Set<AgileSprint.State> states)
            throws AgileNotAvailableException, AgileServiceOutcomeException, AgileCustomFieldNotAvailableException
    {
        Query query = getMappedRapidViewQuery(user, rapidViewObject);
        LOGGER.debug("found query %s for board.", query.getQueryString());

        // getSprintsWithQuery has already sorted these by date.
        final List<Sprint> additionalSprints = getSprintsWithQuery(user, query);
        LOGGER.debug("found %d additional sprints for rapid view before filtering.", additionalSprints.size());

        // Collections2.filter returns a live view over additionalSprints, not a copy. The
        // predicate runs on each iteration and reads states at that time, and the view keeps the
        // date order.
        return Collections2.filter(additionalSprints, new Predicate<Sprint>()
        {
            @Override
            public boolean apply(final Sprint sprint)
            {
                // Each sprint's plugin state is mapped to the bridge state before the membership
                // test, because states holds bridge values.
                return states.contains(SprintsTransformer.transformSprintState(sprint.getState()));
            }
        });
    }

    private Query getMappedRapidViewQuery(ApplicationUser user, Object rapidViewObject) throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        RapidView rapidView= (RapidView)rapidViewObject;
        // The saved filter is read without a permission check; a filter id with no stored search
        // request ends in an exception rather than an empty result.
        com.google.common.base.Optional<Query> rapidViewQuery = getFilterWithoutPermissionCheck(rapidView.getSavedFilterId());
        if (!rapidViewQuery.isPresent())
        {
            throw new AgileServiceOutcomeException("Could not get filter for board ID: " + rapidView.getId());
        }

        LOGGER.debug("try to get mapped query for board ID %d", rapidView.getId());
        // The status mapping clause is fetched only once the filter is known to exist, so a
        // missing filter never reaches the board query service.
        Clause statusMappingClause = getStatusMappingClause(user, rapidView);

        // Starts from the saved filter's query and ANDs the status clause onto its where clause,
        // so the result matches only issues that satisfy both.
        JqlQueryBuilder queryBuilder = JqlQueryBuilder.newBuilder(rapidViewQuery.get());
        queryBuilder.where().defaultAnd().addClause(statusMappingClause);

        return queryBuilder.buildQuery();
    }

    private com.google.common.base.Optional<Query> getFilterWithoutPermissionCheck(long id)
    {
        // getSearchRequestById may yield null, and fromNullable turns that into absent.
        final com.google.common.base.Optional<SearchRequest> searchRequest = com.google.common.base.Optional.fromNullable(searchRequestManager.getSearchRequestById(id));
        if (searchRequest.isPresent())
        {
            return com.google.common.base.Optional.of(searchRequest.get().getQuery());
        }
        else
        {
            return com.google.common.base.Optional.absent();
        }
    }

    private Clause getStatusMappingClause(final ApplicationUser user, final Object rapidViewObject) throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        final RapidView rapidView = (RapidView)rapidViewObject;

        return rapidViewQueryServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<RapidViewQueryService, ServiceOutcome, Clause, Clause>()
        {
            @Override
            public ServiceOutcome getServiceOutcome(RapidViewQueryService rapidViewQueryService)
            {
                // getResult below returns this clause unchanged.
                return rapidViewQueryService.getStatusMappingClause(user, rapidView);
            }

            @Override
            public Clause getResult(Clause clause)
            {
                return clause;
            }
        });
    }

    protected List<Sprint> getSprintsWithQuery(final ApplicationUser user, final Query jql) throws AgileNotAvailableException, AgileCustomFieldNotAvailableException, AgileServiceOutcomeException
    {
        // Resolving the sprint custom field can fail with AgileCustomFieldNotAvailableException
        // before any search runs.
        final AgileCustomFieldServiceBridge agileCustomFieldServiceBridge = agileCustomFieldServiceBridgeProxy.get();
        CustomField sprintCustomField = agileCustomFieldServiceBridge.getCustomFields().getSprintsField();
        // The callback gathers sprint ids from the sprint field of matching issues while the query
        // runs, so it must exist before the search and is read after it.
        final SprintIdCallback callback = new SprintIdCallback(sprintCustomField, false);

        issueDataServiceResultHandler.perform(new UnsafeBundleServiceServiceResultHandler.Action<IssueDataService, ServiceOutcome>()
        {
            @Override
            public ServiceOutcome getServiceResult(IssueDataService issueDataService)
            {
                // Runs the query with security overridden, in line with the other
                // without-permission-check lookups; matches go to the callback rather than being
                // returned.
                return issueDataService.findOverrideSecurity(user, jql, callback);
            }
        });

        try
        {
            // Read only after perform above has finished, so the callback already holds the ids
            // from the search.
            Collection<Sprint> sprintCollection = getSprints(callback.getSprintIds());
            List<Sprint> sprints = Lists.newArrayList(sprintCollection);

            // The sprints are copied into a new list before sorting, so the collection returned by
            // getSprints is left as it is.
            Collections.sort(sprints, SprintUtils.SPRINT_BYDATE_COMPARATOR);
            return sprints;
        }
        catch (Exception e)
        {
            // Any failure in loading or sorting is rethrown as an AgileServiceOutcomeException
            // that carries only the message.
            throw new AgileServiceOutcomeException(e.getMessage());
        }
    }

    /**
     * Any exception from the accessor is passed on unchanged; getSprintsWithQuery wraps it.
     */
    protected Collection<Sprint> getSprints(final Collection<Long> ids) throws Exception
    {
        return sprintManagerServiceAccessor.perform(new ServiceCallback<SprintManager, Collection<Sprint>>()
        {
            @Override
            public Collection<Sprint> perform(SprintManager sprintManager) throws Exception
            {
                // SprintUtils resolves the ids against the manager directly, with no permission
                // check on this path.
                return SprintUtils.getSprintsForIds(sprintManager, ids);
            }
        });
    }

}
