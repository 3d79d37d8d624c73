/*
 * Serves a shared generic report page for GET requests by running a fixed chain of checks and
 * turning each outcome into a result name that picks the page to render. execute first signals a
 * new request to the environment cache. It then checks plugin readiness, Jira authorization,
 * dependencies, the shared-report hash parameter and the stored report, and passes the report to
 * the variant dispatcher. On a successful dispatch it tags the request for MAU tracking and stores
 * the title, toolbar flag and report in the cached report information component, which
 * getPageTitle reads. The error results for embedded requests differ from the normal ones, so
 * headerless pages get their own result names.
 */
package com.atlassian.rm.jpo.plugin.views.report.generic;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.env.cache.EnvironmentCacheFactory;
import com.atlassian.rm.common.plugin.views.common.velocity.VelocityAccess;
import com.atlassian.rm.jpo.basics.issuesource.ProjectLimitExceededException;
import com.atlassian.rm.jpo.core.report.generic.GenericReport;
import com.atlassian.rm.jpo.core.report.generic.service.GenericReportService;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.plugin.views.common.authorization.AuthorizationController;
import com.atlassian.rm.jpo.plugin.views.common.authorization.ViewPreflightChecksComponent;
import com.atlassian.rm.jpo.plugin.views.common.data.ParameterProvider;
import com.atlassian.rm.jpo.plugin.views.report.generic.variant.GenericReportVariantDispatcher;
import com.atlassian.rm.jpo.plugin.views.report.generic.variant.VariantDispatchResponse;
import com.google.common.base.Optional;

public class GenericReportView extends JiraWebActionSupport
{
    private static final Log LOGGER = Log.with(GenericReportView.class);

    /**
     * Title returned by getPageTitle when no report information has been cached, for example when
     * execute returned before a successful dispatch.
     */
    public static final String DEFAULT_TITLE = "Untitled Report";

    private final GenericReportService genericReportService;
    private final AuthorizationController authorizationController;
    private final CachedGenericReportInformationComponent cachedGenericReportInformationComponent;
    private final EnvironmentCacheFactory environmentCacheFactory;
    private final EnvironmentFeatureService environmentFeatureService;
    private final ParameterProvider parameterProvider;
    private final ViewPreflightChecksComponent viewPreflightChecksComponent;
    private final GenericReportVariantDispatcher dispatcher;

    public GenericReportView(
        GenericReportService genericReportService,
        AuthorizationController authorizationController,
        CachedGenericReportInformationComponent cachedGenericReportInformationComponent,
        EnvironmentCacheFactory environmentCacheFactory,
        EnvironmentFeatureService environmentFeatureService,
        ParameterProvider parameterProvider,
        ViewPreflightChecksComponent viewPreflightChecksComponent,
        GenericReportVariantDispatcher dispatcher)
    {
        this.genericReportService = genericReportService;
        this.authorizationController = authorizationController;
        this.cachedGenericReportInformationComponent = cachedGenericReportInformationComponent;
        this.environmentCacheFactory = environmentCacheFactory;
        this.environmentFeatureService = environmentFeatureService;
        this.parameterProvider = parameterProvider;
        this.viewPreflightChecksComponent = viewPreflightChecksComponent;
        this.dispatcher = dispatcher;
    }

    /**
     * The SupportedMethods annotation limits this action to GET requests; the body just defers to
     * the parent behaviour.
     */
    @Override
    @SupportedMethods({ RequestMethod.GET })
    protected String doExecute() throws Exception
    {
        return super.doExecute();
    }

    /**
     * Each check returns early, so a step runs only when every earlier one has passed. For
     * example, an unauthorized embedded request yields "not-logged-in-headerless" without the
     * report hash ever being read.
     */
    public String execute() throws Exception
    {
        // Signalled before any of the service calls below, so the environment cache is told of
        // this request before anything uses it.
        environmentCacheFactory.signalNewRequest();

        if (!viewPreflightChecksComponent.isReady())
        {
            LOGGER.info("plugin not ready");
            // An empty result name is returned when the plugin is not ready; no page-specific
            // result is chosen.
            return "";
        }

        // Read once up front because the authorization, dependency and project-limit error results
        // all depend on it.
        final boolean isHeaderless = isHeaderless();

        if (!authorizationController.isAuthorized())
        {
            return getNotLoggedInToJiraResponse(isHeaderless);
        }

        if (!viewPreflightChecksComponent.areDependenciesSatisfied())
        {
            return getDependencyMissingResponse(isHeaderless);
        }

        // A missing hash parameter and a hash with no stored report both end in the same
        // "shared-report-not-found" result.
        final Optional<String> sharedReportHash = parameterProvider.getSharedReportHashParameter(getHttpRequest());
        if (!sharedReportHash.isPresent()) return "shared-report-not-found";

        final Optional<GenericReport> maybeGenericReport = genericReportService.getSharedReport(sharedReportHash.get());

        if (!maybeGenericReport.isPresent()) return "shared-report-not-found";

        try
        {
            final GenericReport genericReport = maybeGenericReport.get();
            // The dispatcher chooses the page result. On failure its pageAction is returned
            // unchanged, and nothing is tracked or cached.
            final VariantDispatchResponse response = dispatcher.load(genericReport, getHttpRequest());

            if (!response.success) return response.pageAction;

            // MAU tagging happens only after a successful dispatch.
            viewPreflightChecksComponent.tagCurrentRequestForMauTracking();

            final boolean showToolbar = parameterProvider.getShowToolbarParameter(getHttpRequest());

            // Caches the title, toolbar flag and report for the Velocity getters. If this step
            // never runs, getPageTitle falls back to DEFAULT_TITLE.
            cachedGenericReportInformationComponent.load(response.pageTitle, showToolbar, genericReport);

            return response.pageAction;
        }
        catch (ProjectLimitExceededException e)
        {
            // A ProjectLimitExceededException from the dispatch or the later steps in the try
            // gives "projectlimitexceeded", or "shared-report-error-headerless" for embedded
            // pages.
            return getProjectLimitExceededResponse(isHeaderless);
        }
    }

    @VelocityAccess
    public String getPageTitle()
    {
        final Optional<CachedGenericReportInformation> maybeReport = cachedGenericReportInformationComponent.get();

        if (!maybeReport.isPresent())
        {
            return DEFAULT_TITLE;
        }

        return maybeReport.get().getTitle();
    }

    /**
     * Headerless mode is decided by the embed request parameter, which is read again from the
     * request on every call rather than stored.
     */
    @VelocityAccess
    public boolean isHeaderless()
    {
        return parameterProvider.getEmbedParameter(getHttpRequest());
    }

    /**
     * Always true for this action.
     */
    @VelocityAccess
    public boolean isShared()
    {
        return true;
    }

    /**
     * These three helpers map an error to a result name with a headerless variant. For example, a
     * missing dependency gives "shared-report-error-headerless" when embedded and
     * "dependencymissing" otherwise.
     */
    private String getDependencyMissingResponse(final boolean isHeaderless)
    {
        return isHeaderless ? "shared-report-error-headerless" : "dependencymissing";
    }

    private String getProjectLimitExceededResponse(final boolean isHeaderless)
    {
        return isHeaderless ? "shared-report-error-headerless" : "projectlimitexceeded";
    }

    private String getNotLoggedInToJiraResponse(final boolean isHeaderless)
    {
        return isHeaderless ? "not-logged-in-headerless" : "permissionviolation";
    }
}
