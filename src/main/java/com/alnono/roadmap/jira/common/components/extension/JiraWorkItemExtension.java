/*
 * Implements the work-item extension on Jira by building one handler per operation in the
 * constructor and forwarding each public call to the matching handler. The handlers are created
 * once from the injected Jira services and kept in final fields, so every later call reuses the
 * same instances. Only the search path does work of its own: find turns the generic request into a
 * Jira request, using the application properties and authentication context kept here, and then
 * runs it through the search handler. Exceptions from any handler propagate to the caller
 * unchanged.
 */
package com.alnono.roadmap.jira.common.components.extension;

import com.atlassian.jira.bc.filter.SearchRequestService;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.link.IssueLinkService;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.config.PriorityManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.jira.issue.IssueManagerBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.link.IssueLinkServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.ProjectManagerBridgeProxy;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridgeProxy;
import com.alnono.roadmap.common.data.entities.workitems.WorkItemExtensionLinkData;
import com.alnono.roadmap.common.data.persistence.PersistenceIndex;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioExtensionLinkPersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioResourcePersistence;
import com.alnono.roadmap.common.extensions.features.FeatureExtension;
import com.alnono.roadmap.common.extensions.workitems.CreateIssueLinksResult;
import com.alnono.roadmap.common.extensions.workitems.CreateIssueRequest;
import com.alnono.roadmap.common.extensions.workitems.CreateIssueResult;
import com.alnono.roadmap.common.extensions.workitems.IIssueRequest;
import com.alnono.roadmap.common.extensions.workitems.IssueLinkRequest;
import com.alnono.roadmap.common.extensions.workitems.ProgressConfiguration;
import com.alnono.roadmap.common.extensions.workitems.SyncRequest;
import com.alnono.roadmap.common.extensions.workitems.WorkItemExtension;
import com.alnono.roadmap.common.extensions.workitems.search.IIssueSearchResult;
import com.alnono.roadmap.common.handlers.common.violations.ViolationMessage;
import com.alnono.roadmap.common.stats.MonitoredCallResult;
import com.alnono.roadmap.jira.common.components.agile.JiraAgileAccessor;
import com.alnono.roadmap.jira.common.components.extension.filters.JiraIssueFilterUtil;
import com.alnono.roadmap.jira.common.components.extension.issues.create.CreateIssueRequestHandler;
import com.alnono.roadmap.jira.common.components.extension.issues.data.IssueDataRequestHandler;
import com.alnono.roadmap.jira.common.components.extension.issues.data.hierarchy.LuceneJiraIssueAccessor;
import com.alnono.roadmap.jira.common.components.extension.issues.links.CreateIssueLinksRequestHandler;
import com.alnono.roadmap.jira.common.components.extension.issues.search.IJiraIssueRequest;
import com.alnono.roadmap.jira.common.components.extension.issues.search.IJiraIssueRequestHandler;
import com.alnono.roadmap.jira.common.components.extension.issues.search.JiraIssueRequest;
import com.alnono.roadmap.jira.common.components.extension.issues.search.JiraIssueRequestHandler;
import com.alnono.roadmap.jira.common.components.extension.issues.sync.IssueSyncronizationRequestHandler;
import com.alnono.roadmap.jira.common.components.sync.SynchronizationFlagHandler;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFields;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraWorkItemExtension implements WorkItemExtension
{
    /**
     * Used only by find, which logs each request and its result at debug level.
     */
    private static final Log LOGGER = Log.with(JiraWorkItemExtension.class);
    private final JiraIssueFilterUtil issueFilterUtil;
    private final IJiraIssueRequestHandler issueRequestHandler;
    private final IssueSyncronizationRequestHandler issueSyncronizationRequestHandler;
    private final CreateIssueRequestHandler createIssueRequestHandler;
    private final IssueDataRequestHandler issueDataRequestHandler;
    /**
     * Kept as fields, unlike most injected services, because find needs both at call time to build
     * each Jira search request.
     */
    private final JiraAuthenticationContext authenticationContext;
    private final ApplicationProperties applicationProperties;
    private final CreateIssueLinksRequestHandler createIssueLinksRequestHandler;

    /**
     * Spring supplies every Jira service and bridge; each handler below receives only the subset
     * it needs. Since all handlers are built here, a failure in any of their constructors prevents
     * this component from being created.
     */
    @Autowired
    public JiraWorkItemExtension(IssueManager issueManager, IssueManagerBridgeProxy issueManagerBridgeProxy,
            IssueFactory issueFactory, IssueService issueService,
            IssueServiceBridgeProxy issueServiceBridgeProxy, IssueLinkManager issueLinkManager,
            IssueLinkService issueLinkService, IssueLinkServiceBridgeProxy issueLinkServiceBridgeProxy,
            IssueLinkTypeManager issueLinkTypeManager, SearchServiceBridgeProxy searchServiceBridgeProxy,
            ProjectManagerBridgeProxy projectManagerBridgeProxy, ConstantsManager constantsManager,
            JiraAuthenticationContext authenticationContext, SearchRequestService searchRequestService,
            LocaleManager localeManager, ApplicationProperties applicationProperties,
            PermissionManager permissionManager, VersionManager versionManager,
            PriorityManager priorityManager, JiraAgileAccessor agileAccessor,
            LuceneJiraIssueAccessor luceneJiraIssueAccessor, CustomFields customFields,
            PersistenceIndex persistenceIndex, PortfolioResourcePersistence resourcePersistence,
            PortfolioExtensionLinkPersistence extensionLinkPersistence,
            JiraUserManagementExtension jiraUserManagementExtension, FeatureExtension featureExtension,
            SynchronizationFlagHandler flagHandler)
    {
        this.authenticationContext = authenticationContext;
        this.applicationProperties = applicationProperties;
        // The filter utility depends only on the saved-filter search service.
        issueFilterUtil = new JiraIssueFilterUtil(searchRequestService);
        // Built through a factory method rather than a constructor; the search handler needs the
        // issue and permission managers and agile accessor as well as the search bridge.
        issueRequestHandler = JiraIssueRequestHandler.createInstance(searchServiceBridgeProxy, issueManager,
                permissionManager, agileAccessor, customFields);
        // The synchronisation handler gets the widest set of dependencies: issue and link services
        // for Jira, the persistence index and resource and extension-link persistence, the user
        // management extension, the feature extension and the synchronisation flag handler.
        issueSyncronizationRequestHandler = new IssueSyncronizationRequestHandler(flagHandler, customFields,
                localeManager, applicationProperties, authenticationContext,
                issueService, issueServiceBridgeProxy, versionManager,
                permissionManager, issueLinkManager, issueLinkService,
                issueLinkServiceBridgeProxy, issueLinkTypeManager, persistenceIndex,
                resourcePersistence, extensionLinkPersistence, jiraUserManagementExtension,
                featureExtension);
        // The data handler is wired only with read-side collaborators: the agile accessor, custom
        // fields and the Lucene-backed issue accessor.
        issueDataRequestHandler = new IssueDataRequestHandler(agileAccessor, customFields, luceneJiraIssueAccessor);
        // Issue creation needs the issue factory and the managers for projects, constants,
        // priorities, versions and permissions, along with the current authentication context.
        createIssueRequestHandler = new CreateIssueRequestHandler(issueManager, issueManagerBridgeProxy, issueFactory,
                projectManagerBridgeProxy, constantsManager, authenticationContext, applicationProperties,
                permissionManager, versionManager, priorityManager, customFields);
        // The link handler receives the same feature extension instance that the synchronisation
        // handler gets.
        createIssueLinksRequestHandler = new CreateIssueLinksRequestHandler(issueLinkManager,
                issueLinkServiceBridgeProxy, issueLinkTypeManager, authenticationContext, issueServiceBridgeProxy,
                featureExtension);
    }

    /**
     * Returns link data for the given issue keys; the arguments are passed to the handler in the
     * reverse order (keys first, then progress configuration).
     */
    public MonitoredCallResult<WorkItemExtensionLinkData> getExtensionLinkData(
            ProgressConfiguration progressConfiguration, Set<String> issueKeys) throws Exception
    {
        return issueDataRequestHandler.getData(issueKeys, progressConfiguration);
    }

    /**
     * Creates Jira issue links for plan dependencies by delegating the whole request to the link
     * handler.
     */
    public CreateIssueLinksResult createIssueLinksForDependencies(IssueLinkRequest issueLinkRequest) throws Exception
    {
        return createIssueLinksRequestHandler.createIssueLinksForDependencies(issueLinkRequest);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IIssueSearchResult find(IIssueRequest request) throws Exception
    {
        LOGGER.debug("find issues for request: %s", request);
        // The Jira request is built anew on each call, so it takes the authentication context as
        // it stands for the current call rather than a user fixed at construction time.
        IJiraIssueRequest jiraRequest = JiraIssueRequest.createInstance(request, applicationProperties,
                authenticationContext);
        // The result from the search handler is returned as is; this method adds only the logging
        // around it.
        IIssueSearchResult result = issueRequestHandler.getResult(jiraRequest);
        LOGGER.debug("found results: %s", result);
        return result;
    }

    /**
     * Returns the violation messages the synchronisation handler reports for the request.
     */
    public List<ViolationMessage> syncToExtention(SyncRequest request) throws Exception
    {
        return issueSyncronizationRequestHandler.syncToExtention(request);
    }

    /**
     * Issue creation is handled entirely by the create handler, including any permission or
     * validation failures it raises.
     */
    public CreateIssueResult createIssue(CreateIssueRequest createIssueRequest) throws Exception
    {
        return createIssueRequestHandler.createIssue(createIssueRequest);
    }
}
