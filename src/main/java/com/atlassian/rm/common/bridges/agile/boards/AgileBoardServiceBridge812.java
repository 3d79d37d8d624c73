/*
 * Connects this plugin's board operations to the agile add-on's rapid view service, rapid view
 * manager and working-days service, each reached through a handler built from a bundle service
 * accessor provider. Each public method gives one handler an anonymous action. The action calls
 * the service, and its getResult turns the returned RapidView into a DefaultAgileBoard holding the
 * id, name, saved filter id and mapped type. Lookups by id turn a lone "no view" error into an
 * absent Optional instead of an exception. The time zone methods chain calls: first the board,
 * then its working-days config, which setTimeZone writes back with a new timezone id.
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

/**
 * The concatenated bean name equals this class's fully qualified name.
 */
@Component ("com.atlassian.rm.common.bridges.agile.boards" + "." + "AgileBoardServiceBridge812")
@SupportedVersions (all = true)
public class AgileBoardServiceBridge812 implements AgileBoardServiceBridge
{
    // Service lookup name shared by both rapid view service handlers.
    private static final String RAPID_VIEW_SERVICE_NAME = "com.atlassian.greenhopper.service.rapid.view.RapidViewService";
    // Component key for the manager handler, looked up under the same bundle key that the
    // working-days handlers use.
    private static final String RAPID_VIEW_MANAGER_COMPONENT_NAME = "rapidViewManagerImpl";
    private static final String WORKING_DAYS_SERVICE_NAME = "workingDaysServiceImpl";
    // Error key that the lookups read as "board does not exist". It turns into Optional.absent
    // only when it is the outcome's single error.
    private static final String RAPID_VIEW_NOT_FOUND_ERROR_KEY = "gh.rapid.view.error.noview";

    // Used for calls that return a ServiceResult, such as delete, where no value is mapped back.
    private final BundleServiceServiceResultHandler rapidViewServiceServiceResultHandler;
    // Used for calls that return a ServiceOutcome whose value getResult maps.
    private final BundleServiceServiceOutcomeHandler rapidViewServiceServiceOutcomeHandler;
    // Backs the lookup that runs with no user and so no permission check.
    private final UnsafeBundleServiceServiceOutcomeHandler rapidViewManagerServiceOutcomeHandler;
    // Writes the working-days config in setTimeZone.
    private final UnsafeBundleServiceServiceResultHandler workingDaysServiceServiceResultHandler;
    // Reads the working-days config for both time zone methods.
    private final UnsafeBundleServiceServiceOutcomeHandler workingDaysServiceServiceOutcomeHandler;

    @Autowired
    public AgileBoardServiceBridge812(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        // The five handlers are all built here from the one provider and never reassigned, so
        // every call in this class shares them.
        this.rapidViewServiceServiceOutcomeHandler = new BundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, RAPID_VIEW_SERVICE_NAME);
        this.rapidViewServiceServiceResultHandler = new BundleServiceServiceResultHandler(bundleServiceAccessorProvider, RAPID_VIEW_SERVICE_NAME);
        this.rapidViewManagerServiceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, "com.pyxis.greenhopper.jira", RAPID_VIEW_MANAGER_COMPONENT_NAME);
        this.workingDaysServiceServiceResultHandler = new UnsafeBundleServiceServiceResultHandler(bundleServiceAccessorProvider, "com.pyxis.greenhopper.jira", WORKING_DAYS_SERVICE_NAME);
        this.workingDaysServiceServiceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, "com.pyxis.greenhopper.jira", WORKING_DAYS_SERVICE_NAME);
    }

    // Creates a board from a saved filter. The type becomes a preset inside getServiceOutcome, so
    // an unsupported type throws IllegalArgumentException during the handler call. The returned
    // board's type is read back from the created view, not copied from the argument.
    public AgileBoard createAgileBoard(final ApplicationUser applicationUser, final String name, final Long filterId, final AgileBoard.Type type)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return rapidViewServiceServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<RapidViewService, ServiceOutcome, RapidView, AgileBoard>()
        {
            public ServiceOutcome getServiceOutcome(final RapidViewService rapidViewService)
            {
                return rapidViewService.create(applicationUser, name, filterId, (RapidViewPreset) getRapidViewPreset(type));
            }

            public AgileBoard getResult(final RapidView rapidView)
            {
                return new DefaultAgileBoard(rapidView.getId(), rapidView.getName(), rapidView.getSavedFilterId(), getAgileBoardType(rapidView));
            }
        });
    }

    public void deleteAgileBoard(final ApplicationUser applicationUser, final long boardId) throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // Only the id is set on the RapidView passed to delete. No lookup happens first, so the
        // service gets a stub view and not a loaded one.
        final RapidView.RapidViewBuilder builder = new RapidView.RapidViewBuilder();
        final RapidView rapidView = builder.id(boardId).build();

        rapidViewServiceServiceResultHandler.perform(new BundleServiceServiceResultHandler.Action<RapidViewService, ServiceResult>()
        {
            @Override
            public ServiceResult getServiceResult(RapidViewService rapidViewService)
            {
                return rapidViewService.delete(applicationUser, rapidView);
            }
        });
    }

    // Permission-checked lookup for the given user. A missing board gives absent. Any other error
    // goes to the inherited handleErrors, which can throw AgileServiceOutcomeException.
    @Override
    public Optional<AgileBoard> getAgileBoard(final ApplicationUser applicationUser, final long boardId)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return rapidViewServiceServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<RapidViewService, ServiceOutcome, RapidView, Optional<AgileBoard>>()
        {
            public ServiceOutcome getServiceOutcome(final RapidViewService rapidViewService)
            {
                return rapidViewService.getRapidView(applicationUser, boardId);
            }

            public Optional<AgileBoard> getResult(final RapidView rapidView)
            {
                final AgileBoard board = new DefaultAgileBoard(rapidView.getId(), rapidView.getName(),
                        rapidView.getSavedFilterId(), getAgileBoardType(rapidView));
                return Optional.of(board);
            }

            public Optional<AgileBoard> handleErrors(final ServiceOutcome serviceOutcome) throws AgileServiceOutcomeException
            {
                // The override catches only the not-found case. If the outcome has that key along
                // with other errors, it falls through to the inherited handling.
                if (hasSingleError(serviceOutcome, RAPID_VIEW_NOT_FOUND_ERROR_KEY))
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

    // Same mapping and not-found rule as getAgileBoard, but it goes through RapidViewManager.get,
    // which takes no user.
    @Override
    public Optional<AgileBoard> getAgileBoardWithoutPermissionCheck(final long boardId)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return rapidViewManagerServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<RapidViewManager, ServiceOutcome, RapidView, Optional<AgileBoard>>()
        {
            public ServiceOutcome getServiceOutcome(final RapidViewManager rapidViewManager)
            {
                return rapidViewManager.get(boardId);
            }

            public Optional<AgileBoard> getResult(final RapidView rapidView)
            {
                final AgileBoard board = new DefaultAgileBoard(rapidView.getId(), rapidView.getName(),
                        rapidView.getSavedFilterId(), getAgileBoardType(rapidView));
                return Optional.of(board);
            }

            public Optional<AgileBoard> handleErrors(final ServiceOutcome serviceOutcome) throws AgileServiceOutcomeException
            {
                if (hasSingleError(serviceOutcome, RAPID_VIEW_NOT_FOUND_ERROR_KEY))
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

    // Returns at most one page of boards filtered by partial name. Boards past the 50th match are
    // dropped, not paged in.
    @Override
    public List<AgileBoard> findAgileBoards(final ApplicationUser applicationUser, final String query)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return rapidViewServiceServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<RapidViewService, ServiceOutcome, Page<RapidView>, List<AgileBoard>>()
        {
            public ServiceOutcome getServiceOutcome(final RapidViewService rapidViewService)
            {
                // first page only, up to 50 boards
                final PageRequest request = PageRequests.request(0L, 50);
                // The user's query string goes straight into partialName with no trimming or
                // checks.
                final RapidViewQuery queryObject = new RapidViewQuery.Builder().partialName(query).build();
                return rapidViewService.getRapidViews(applicationUser, request, queryObject);
            }

            public List<AgileBoard> getResult(final Page<RapidView> rapidViews)
            {
                // Maps each view on the page to a board. If one view has a type other than scrum
                // or kanban, getAgileBoardType throws and the whole call fails.
                return rapidViews.getValues().stream().map(new Function<RapidView, DefaultAgileBoard>()
                {
                    @Override
                    public DefaultAgileBoard apply(final RapidView rapidView)
                    {
                        return new DefaultAgileBoard(rapidView.getId(), rapidView.getName(),
                                rapidView.getSavedFilterId(), getAgileBoardType(rapidView));
                    }
                }).collect(Collectors.toList());
            }
        });
    }

    // Does nothing when the board or its working-days config is absent, so callers can't tell a
    // skipped update from a done one. Errors from the lookups or the update still throw.
    @Override
    public void setTimeZone(final ApplicationUser applicationUser, final long boardId, final TimeZone timeZone)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        final Optional<RapidView> rapidView = getRapidView(applicationUser, boardId);
        if (rapidView.isPresent())
        {
            // getWorkingDaysConfig fetches the board again on its own. The view from the first
            // fetch is the one passed to the update.
            final Optional<WorkingDaysConfig> workingDaysConfig = getWorkingDaysConfig(applicationUser, boardId);
            if (workingDaysConfig.isPresent())
            {
                workingDaysServiceServiceResultHandler.perform(new UnsafeBundleServiceServiceResultHandler.Action<WorkingDaysService, ServiceResult>()
                {
                    @Override
                    public ServiceResult getServiceResult(WorkingDaysService workingDaysService)
                    {
                        // The builder starts from the current config and replaces only the
                        // timezone id, e.g. a zone whose getID() is "Europe/Paris". Other
                        // working-days settings are carried over as the builder copies them.
                        return workingDaysService.updateWorkingDaysConfiguration(
                                applicationUser, rapidView.get(), WorkingDaysConfig.builder(workingDaysConfig.get()).timezoneId(timeZone.getID()).build());
                    }
                });
            }
        }
    }

    // Absent when the board or its config is missing.
    @Override
    public Optional<TimeZone> getTimeZone(final ApplicationUser user, final long boardId)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        final Optional<WorkingDaysConfig> workingDaysConfig = getWorkingDaysConfig(user, boardId);
        if (workingDaysConfig.isPresent())
        {
            // TimeZone.getTimeZone returns GMT for an id it does not recognise, so a bad stored id
            // comes back as GMT, not absent.
            return Optional.of(TimeZone.getTimeZone(workingDaysConfig.get().getTimezoneId()));
        }
        else
        {
            return Optional.absent();
        }
    }

    // Feeds both time zone methods. If the board is missing it returns absent without calling the
    // working-days service.
    private Optional<WorkingDaysConfig> getWorkingDaysConfig(final ApplicationUser applicationUser,
                                                      final long boardId) throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        final Optional<RapidView> rapidView = getRapidView(applicationUser, boardId);
        if (rapidView.isPresent())
        {
            return workingDaysServiceServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<WorkingDaysService, ServiceOutcome, WorkingDaysConfig, Optional<WorkingDaysConfig>>()
            {
                public ServiceOutcome getServiceOutcome(final WorkingDaysService service)
                {
                    return service.getWorkingDaysConfiguration(applicationUser, rapidView.get());
                }

                public Optional<WorkingDaysConfig> getResult(final WorkingDaysConfig workingDaysConfig)
                {
                    // fromNullable makes a null config absent too, so callers only need to check
                    // isPresent.
                    return Optional.fromNullable(workingDaysConfig);
                }

                // Unlike the board lookups, no error is mapped to absent here. Every error goes to
                // the inherited handling.
                public Optional<WorkingDaysConfig> handleErrors(final ServiceOutcome serviceOutcome) throws AgileServiceOutcomeException
                {
                    return super.handleErrors(serviceOutcome);
                }
            });
        }
        else
        {
            return Optional.absent();
        }
    }

    // Same call and not-found rule as getAgileBoard, but it keeps the raw RapidView because the
    // working-days service calls need one.
    private Optional<RapidView> getRapidView(final ApplicationUser applicationUser, final long boardId)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        return rapidViewServiceServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<RapidViewService, ServiceOutcome, RapidView, Optional<RapidView>>()
        {
            public ServiceOutcome getServiceOutcome(final RapidViewService rapidViewService)
            {
                return rapidViewService.getRapidView(applicationUser, boardId);
            }

            public Optional<RapidView> getResult(final RapidView rapidView)
            {
                return Optional.fromNullable(rapidView);
            }

            public Optional<RapidView> handleErrors(final ServiceOutcome serviceOutcome) throws AgileServiceOutcomeException
            {
                if (hasSingleError(serviceOutcome, RAPID_VIEW_NOT_FOUND_ERROR_KEY))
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

    // returned as Object; the caller casts it to RapidViewPreset
    private Object getRapidViewPreset(final AgileBoard.Type type)
    {
        // Only SCRUM and KANBAN map to a preset. Any other constant throws
        // IllegalArgumentException, and a null type makes the enum switch throw
        // NullPointerException.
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

    // takes a RapidView passed as Object
    private AgileBoard.Type getAgileBoardType(final Object rapidView)
    {
        // The argument is cast to RapidView, so anything else throws ClassCastException. Of the
        // view's types, only scrum and kanban map. Any other type throws IllegalArgumentException,
        // which fails the create, lookup or find call that asked for the mapping.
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
