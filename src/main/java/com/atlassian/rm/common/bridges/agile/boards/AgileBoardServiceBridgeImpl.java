/*
 * Adapts the agile boards service to the AgileBoard interface, so that boards can be created,
 * deleted, fetched, searched, and have their time zone read or changed. Each public method hands
 * an anonymous action to one of five handlers built in the constructor. The action makes the
 * service call in getServiceOutcome or getServiceResult, and getResult turns the returned board
 * view into a DefaultAgileBoard. Several actions override handleErrors so that a lone not-found
 * error becomes Optional.absent() rather than going to the default handling. The time-zone methods
 * chain calls: first the board view is fetched, then its working-days configuration, and only then
 * is an update made.
 */
package com.atlassian.rm.common.bridges.agile.boards;

import com.atlassian.greenhopper.manager.rapidview.RapidViewManager;
import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.model.rapid.WorkingDaysConfig;
import com.atlassian.greenhopper.service.Page;
import com.atlassian.greenhopper.service.PageRequest;
import com.atlassian.greenhopper.service.PageRequests;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.greenhopper.service.rapid.view.RapidViewQuery;
import com.atlassian.greenhopper.service.rapid.view.RapidViewService;
import com.atlassian.greenhopper.service.rapid.view.workingdays.WorkingDaysService;
import com.atlassian.greenhopper.web.rapid.view.RapidViewPreset;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.common.service.BundleServiceServiceResultHandler;
import com.atlassian.rm.common.bridges.agile.common.service.UnsafeBundleServiceServiceResultHandler;
import com.atlassian.rm.common.bridges.agile.service.BundleServiceServiceOutcomeHandler;
import com.atlassian.rm.common.bridges.agile.service.ServiceOutcomeHandlerAction;
import com.atlassian.rm.common.bridges.agile.service.UnsafeBundleServiceServiceOutcomeHandler;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.google.common.base.Optional;

import java.util.List;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "com.atlassian.rm.common.bridges.agile.boards.AgileBoardServiceBridgeImpl")
@SupportedVersions(all = true)
public class AgileBoardServiceBridgeImpl implements AgileBoardServiceBridge
{
    /**
     * Both rapid-view handlers look the service up by this name, while the other three handlers
     * use a bundle key plus a component name.
     */
    private static final String RAPID_VIEW_SERVICE_NAME = "com.atlassian.greenhopper.service.rapid.view.RapidViewService";
    private static final String RAPID_VIEW_MANAGER_COMPONENT_NAME = "rapidViewManagerImpl";
    private static final String WORKING_DAYS_SERVICE_NAME = "workingDaysServiceImpl";
    /**
     * An outcome whose only error carries this key is read as "board does not exist" by the
     * handleErrors overrides in getAgileBoard, getAgileBoardWithoutPermissionCheck and
     * getRapidView.
     */
    private static final String RAPID_VIEW_NOT_FOUND_ERROR_KEY = "gh.rapid.view.error.noview";

    /**
     * The five handlers are created once and never reassigned. Each public method picks the one
     * that matches the service it calls and whether that call yields a value (outcome handler) or
     * only a result (result handler).
     */
    private final BundleServiceServiceResultHandler rapidViewServiceServiceResultHandler;
    private final BundleServiceServiceOutcomeHandler rapidViewServiceServiceOutcomeHandler;
    private final UnsafeBundleServiceServiceOutcomeHandler rapidViewManagerServiceOutcomeHandler;
    private final UnsafeBundleServiceServiceResultHandler workingDaysServiceServiceResultHandler;
    private final UnsafeBundleServiceServiceOutcomeHandler workingDaysServiceServiceOutcomeHandler;


    /**
     * Working days gets two handlers because setTimeZone needs a result-only update, while
     * getWorkingDaysConfig needs an outcome that carries the configuration; both are bound to the
     * same component name.
     */
    @Autowired
    public AgileBoardServiceBridgeImpl(BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.rapidViewServiceServiceOutcomeHandler =  new BundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, RAPID_VIEW_SERVICE_NAME);
        this.rapidViewServiceServiceResultHandler = new BundleServiceServiceResultHandler(bundleServiceAccessorProvider, RAPID_VIEW_SERVICE_NAME);
        this.rapidViewManagerServiceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, "com.pyxis.greenhopper.jira", RAPID_VIEW_MANAGER_COMPONENT_NAME);
        this.workingDaysServiceServiceResultHandler = new UnsafeBundleServiceServiceResultHandler(bundleServiceAccessorProvider, "com.pyxis.greenhopper.jira", WORKING_DAYS_SERVICE_NAME);
        this.workingDaysServiceServiceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, "com.pyxis.greenhopper.jira", WORKING_DAYS_SERVICE_NAME);
    }


    /**
     * The requested type picks the preset used for creation. The returned board is then built from
     * the view the service created, so its id, name and filter come from the stored board, not
     * from the arguments.
     */
    @Override
    public AgileBoard createAgileBoard(final ApplicationUser applicationUser,
                                       final String name,
                                       final Long filterId,
                                       final AgileBoard.Type type)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return rapidViewServiceServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<RapidViewService, ServiceOutcome, RapidView, AgileBoard>()
        {
            @Override
            public ServiceOutcome getServiceOutcome(final RapidViewService rapidViewService)
            {
                // The cast is needed because getRapidViewPreset returns Object. A type with no
                // matching case throws IllegalArgumentException here, before the service is
                // called.
                return rapidViewService.<com.atlassian.jira.user.ApplicationUser>create(applicationUser,
                                                                                         name,
                                                                                         filterId,
                                                                                         ((RapidViewPreset) getRapidViewPreset(type)));
            }

            @Override
            public AgileBoard getResult(final RapidView rapidView)
            {
                // The board type is read back from the created view through getAgileBoardType
                // rather than copied from the type argument.
                return new DefaultAgileBoard(rapidView.getId(), rapidView.getName(), rapidView.getSavedFilterId(), getAgileBoardType(rapidView));
            }
        });
    }

    @Override
    public void deleteAgileBoard(final ApplicationUser applicationUser,
                                 final long boardId)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // only the id is needed to identify the board to delete
        RapidView.RapidViewBuilder builder = new RapidView.RapidViewBuilder();
        final RapidView rapidView = builder.id(boardId).build();

        // Nothing is returned, so the caller sees only the declared exceptions or a normal return.
        // The view passed to delete carries only the id set above.
        rapidViewServiceServiceResultHandler.perform(new BundleServiceServiceResultHandler.Action<RapidViewService, ServiceResult>()
        {
            @Override
            public ServiceResult getServiceResult(final RapidViewService rapidViewService)
            {
                return rapidViewService.<com.atlassian.jira.user.ApplicationUser>delete(applicationUser, rapidView);
            }
        });
    }

    /**
     * The user is passed to the service along with the id; a missing board gives an absent
     * Optional instead of an exception.
     */
    @Override
    public Optional<AgileBoard> getAgileBoard(final ApplicationUser applicationUser, final long boardId)
    throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return rapidViewServiceServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<RapidViewService, ServiceOutcome, RapidView, Optional<AgileBoard>>()
        {
            @Override
            public ServiceOutcome getServiceOutcome(final RapidViewService rapidViewService)
            {
                return rapidViewService.<com.atlassian.jira.user.ApplicationUser>getRapidView(applicationUser, boardId);
            }

            @Override
            public Optional<AgileBoard> getResult(final RapidView rapidView)
            {
                AgileBoard board = new DefaultAgileBoard(rapidView.getId(),
                        rapidView.getName(),
                        rapidView.getSavedFilterId(),
                        getAgileBoardType(rapidView));

                return Optional.of(board);
            }
            
            @Override
            public Optional<AgileBoard> handleErrors(final ServiceOutcome serviceOutcome) throws AgileServiceOutcomeException
            {
                // Only a single not-found error maps to absent. Any other error, or a not-found
                // error together with others, goes to the default handling and its declared
                // exception.
                if (hasSingleError(serviceOutcome, RAPID_VIEW_NOT_FOUND_ERROR_KEY))
                {
                    return Optional.absent();
                }

                return super.handleErrors(serviceOutcome);
            }
        });
    }

    /**
     * The manager is asked by id alone with no user, which is what sets this apart from
     * getAgileBoard; it uses the same not-found mapping and the same conversion.
     */
    @Override
    public Optional<AgileBoard> getAgileBoardWithoutPermissionCheck(final long boardId)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return rapidViewManagerServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<RapidViewManager, ServiceOutcome, RapidView, Optional<AgileBoard>>()
        {
            @Override
            public ServiceOutcome getServiceOutcome(final RapidViewManager rapidViewManager)
            {
                return rapidViewManager.get(boardId);
            }

            @Override
            public Optional<AgileBoard> getResult(final RapidView rapidView)
            {
                AgileBoard board = new DefaultAgileBoard(rapidView.getId(),
                        rapidView.getName(),
                        rapidView.getSavedFilterId(),
                        getAgileBoardType(rapidView));

                return Optional.of(board);
            }

            @Override
            public Optional<AgileBoard> handleErrors(final ServiceOutcome serviceOutcome) throws AgileServiceOutcomeException
            {
                if (hasSingleError(serviceOutcome, RAPID_VIEW_NOT_FOUND_ERROR_KEY))
                {
                    return Optional.absent();
                }

                return super.handleErrors(serviceOutcome);
            }
        });
    }

    @Override
    public List<AgileBoard> findAgileBoards(final ApplicationUser applicationUser, final String query)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return rapidViewServiceServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<RapidViewService, ServiceOutcome, Page<RapidView>, List<AgileBoard>>()
        {
            @Override
            public ServiceOutcome getServiceOutcome(final RapidViewService rapidViewService)
            {
                // Only one page is requested, built from the fixed arguments 0 and 50; later pages
                // are never fetched.
                final PageRequest request = PageRequests.request(0L, 50);
                // The query text is applied as a partial name match on the board name.
                final RapidViewQuery queryObject = new RapidViewQuery.Builder().partialName(query).build();
                return rapidViewService.<com.atlassian.jira.user.ApplicationUser>getRapidViews(applicationUser, request, queryObject);
            }

            @Override
            public List<AgileBoard> getResult(final Page<RapidView> rapidViews)
            {
                // Every view on the page is converted in the order the page lists them, so the
                // list is empty when the page has no values.
                return rapidViews.getValues().stream().map(new Function<RapidView, DefaultAgileBoard>()
                {
                    @Override
                    public DefaultAgileBoard apply(final RapidView rapidView)
                    {
                        return new DefaultAgileBoard(rapidView.getId(),
                                rapidView.getName(),
                                rapidView.getSavedFilterId(),
                                getAgileBoardType(rapidView));
                    }
                })
                .collect(Collectors.toList());
            }
        });
    }

    /**
     * Nothing happens if the board is not found or it has no working-days configuration. Note that
     * getWorkingDaysConfig fetches the board view again, so this path does two board lookups
     * before the update.
     */
    @Override
    public void setTimeZone(final ApplicationUser applicationUser, final long boardId, final TimeZone timeZone) throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        final Optional<RapidView> rapidView = getRapidView(applicationUser, boardId);

        if (rapidView.isPresent())
        {
            final Optional<WorkingDaysConfig> workingDaysConfig = getWorkingDaysConfig(applicationUser, boardId);

            if (workingDaysConfig.isPresent())
            {
                workingDaysServiceServiceResultHandler.perform(new UnsafeBundleServiceServiceResultHandler.Action<WorkingDaysService, ServiceResult>()
                {
                    @Override
                    public ServiceResult getServiceResult(final WorkingDaysService workingDaysService)
                    {
                        // The builder starts from the existing configuration and replaces only the
                        // timezone id; for example, a TimeZone with ID "Europe/Paris" stores that
                        // string and keeps every other working-days setting. A null timeZone fails
                        // here with NullPointerException.
                        return workingDaysService.updateWorkingDaysConfiguration(applicationUser, rapidView.get(),
                                WorkingDaysConfig.builder(workingDaysConfig.get()).timezoneId(timeZone.getID()).build());
                    }
                });
            }
        }
    }

    /**
     * The time zone comes from the board's working-days configuration; an absent board or
     * configuration gives an absent result.
     */
    @Override
    public Optional<TimeZone> getTimeZone(final ApplicationUser user, final long boardId) throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        final Optional<WorkingDaysConfig> workingDaysConfig = getWorkingDaysConfig(user, boardId);

        if (workingDaysConfig.isPresent())
        {
            // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a stored
            // unknown id comes back as GMT rather than absent.
            return Optional.of(TimeZone.getTimeZone(workingDaysConfig.get().getTimezoneId()));
        }

        return Optional.absent();
    }

    /**
     * The board view is needed as an argument to the working-days service, so when the board is
     * missing the result is absent without that service being called.
     */
    private Optional<WorkingDaysConfig> getWorkingDaysConfig(final ApplicationUser applicationUser, final long boardId)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        final Optional<RapidView> rapidView = getRapidView(applicationUser, boardId);

        if (rapidView.isPresent())
        {
            return workingDaysServiceServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<WorkingDaysService, ServiceOutcome, WorkingDaysConfig, Optional<WorkingDaysConfig>>()
            {
                @Override
                public ServiceOutcome getServiceOutcome(final WorkingDaysService workingDaysService)
                {
                    return workingDaysService.<com.atlassian.jira.user.ApplicationUser>getWorkingDaysConfiguration(applicationUser, rapidView.get());
                }


                @Override
                public Optional<WorkingDaysConfig> getResult(final WorkingDaysConfig workingDaysConfig)
                {
                    // A null configuration from a successful outcome is returned as absent rather
                    // than as a present null.
                    return Optional.fromNullable(workingDaysConfig);
                }

                @Override
                public Optional<WorkingDaysConfig> handleErrors(final ServiceOutcome serviceOutcome) throws AgileServiceOutcomeException
                {
                    // Unlike the board lookups, no error is turned into absent here; every error
                    // goes to the default handling, including a not-found one.
                    return super.handleErrors(serviceOutcome);
                }
            });
        }

        return Optional.absent();
    }

    /**
     * The raw board view is kept, not converted to AgileBoard, because the working-days calls take
     * a RapidView argument.
     */
    private Optional<RapidView> getRapidView(final ApplicationUser applicationUser, final long boardId) throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return rapidViewServiceServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<RapidViewService, ServiceOutcome, RapidView, Optional<RapidView>>()
        {
            @Override
            public ServiceOutcome getServiceOutcome(final RapidViewService rapidViewService)
            {
                return rapidViewService.<com.atlassian.jira.user.ApplicationUser>getRapidView(applicationUser, boardId);
            }

            @Override
            public Optional<RapidView> getResult(final RapidView rapidView)
            {
                // fromNullable guards against a successful outcome with no view, which would
                // otherwise throw on Optional.of.
                return Optional.fromNullable(rapidView);
            }

            @Override
            public Optional<RapidView> handleErrors(final ServiceOutcome serviceOutcome) throws AgileServiceOutcomeException
            {
                if (hasSingleError(serviceOutcome, RAPID_VIEW_NOT_FOUND_ERROR_KEY))
                {
                    return Optional.absent();
                }

                return super.handleErrors(serviceOutcome);
            }
        });
    }

    /**
     * Maps the two board types to presets one to one; any other value throws
     * IllegalArgumentException. The Object return type means callers must cast to RapidViewPreset.
     */
    private Object getRapidViewPreset(final AgileBoard.Type type)
    {
        switch (type)
        {
            case SCRUM:
                return RapidViewPreset.SCRUM;
            case KANBAN:
                return RapidViewPreset.KANBAN;
            default:
                throw new IllegalArgumentException("Unknown AgileBoard.Type " + type);
        }
    }

    /**
     * The argument is cast to RapidView, so passing any other type throws ClassCastException, and
     * a null view type throws NullPointerException at the switch. Types other than SCRUM and
     * KANBAN throw IllegalArgumentException, and that exception escapes from every getResult that
     * converts a board.
     */
    private AgileBoard.Type getAgileBoardType(final Object rapidView)
    {
        switch (((RapidView) rapidView).getType())
        {
            case SCRUM:
                return AgileBoard.Type.SCRUM;
            case KANBAN:
                return AgileBoard.Type.KANBAN;
            default:
                throw new IllegalArgumentException("Unknown RapidView type: " + ((RapidView) rapidView).getType());
        }
    }
}
