/*
 * Starts up the plugin once three separate startup signals have all arrived, in any order:
 * Spring's afterPropertiesSet, the plugin-enabled event for this plugin's own key, and the SAL
 * onStart callback. Each signal is recorded in a shared set guarded by the instance monitor, and
 * the call that completes the set runs launch, which flushes ActiveObjects and sets up
 * configuration and default permissions before marking the launch state as provisioned. The bean
 * registers itself with the event publisher in afterPropertiesSet and unregisters in destroy.
 * Issue events are dropped until all signals are recorded, then updated and deleted issue events
 * go to an issue handler the constructor builds.
 */
package com.alnono.roadmap.jira.common.components;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.pkqdsl.legacy.ConnectionProvider;
import com.atlassian.sal.api.lifecycle.LifecycleAware;
import com.google.common.base.Optional;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioConfigurationPersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioEstimatePersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioExtensionLinkPersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioPermissionPersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioWorkItemPersistence;
import com.alnono.roadmap.common.data.persistence.services.PortfolioPlanPersistence;
import com.alnono.roadmap.common.extensions.licenses.LicenseExtension;
import com.alnono.roadmap.common.extensions.workitems.WorkItemExtension;
import com.atlassian.rm.common.core.init.LaunchStateService;
import com.alnono.roadmap.jira.common.components.issues.IssueEventWrapper;
import com.alnono.roadmap.jira.common.components.issues.JiraIssueEventHandler;
import com.alnono.roadmap.jira.common.components.issues.SyncableFields;
import com.alnono.roadmap.jira.common.components.sync.SynchronizationFlagHandler;
import com.alnono.roadmap.jira.common.components.utils.DefaultPermissionService;
import com.alnono.roadmap.jira.common.components.utils.DevelopmentMode;

import java.util.EnumSet;
import java.util.Set;

import javax.annotation.concurrent.GuardedBy;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class PortfolioAwesomeLauncher implements LifecycleAware, InitializingBean, DisposableBean {

    private static final Log LOGGER = Log.with(PortfolioAwesomeLauncher.class);

    public static final String PLUGIN_KEY = Portfolio1PluginKeyProvider.PLUGIN_KEY;

    /**
     * One constant per startup signal; readiness compares the recorded count with the number of
     * constants, so adding a constant adds one more required signal.
     */
    enum LifecycleEvent {
        AFTER_PROPERTIES_SET, PLUGIN_ENABLED, LIFECYCLE_AWARE_ON_START
    }

    private final EventPublisher eventPublisher;

    private final ActiveObjects ao;

    private final JiraIssueEventHandler jiraIssueEventHandler;

    private final GroupManager groupManager;

    private final PortfolioPermissionPersistence permissionPersistence;

    private final PortfolioConfigurationPersistence configurationPersistence;

    private final LicenseExtension licenseExtension;

    private final DefaultPermissionService defaultPermissionService;

    private final LaunchStateService launchStateService;

    /**
     * EnumSet is not thread-safe, so this set is only read or changed inside the two synchronized
     * isLifecycleReady methods.
     */
    @GuardedBy ("this")
    private final Set<LifecycleEvent> lifecycleEvents = EnumSet.noneOf(LifecycleEvent.class);

    public PortfolioAwesomeLauncher(
            EventPublisher eventPublisher,
            ActiveObjects ao,
            GroupManager groupManager,
            SyncableFields syncableFields,
            ConnectionProvider connectionProvider,
            PortfolioPlanPersistence planPersistence,
            PortfolioPermissionPersistence permissionPersistence,
            PortfolioConfigurationPersistence configurationPersistence,
            PortfolioExtensionLinkPersistence extensionLinkPersistence,
            PortfolioWorkItemPersistence workItemPersistence,
            PortfolioEstimatePersistence estimatePersistence,
            WorkItemExtension workItemExtension,
            LicenseExtension licenseExtension,
            DefaultPermissionService defaultPermissionService,
            ApplicationProperties applicationProperties,
            SynchronizationFlagHandler flagHandler,
            LaunchStateService launchStateService) {
        this.defaultPermissionService = defaultPermissionService;
        this.launchStateService = launchStateService;

        // In development mode the com.alnono logger is raised to info level before anything else,
        // so the startup info messages below are written.
        if (DevelopmentMode.isOn()) {
            Log.with("com.alnono").setInfoLogLevel();
        }

        this.eventPublisher = eventPublisher;
        this.ao = ao;
        this.groupManager = groupManager;
        this.permissionPersistence = permissionPersistence;
        this.configurationPersistence = configurationPersistence;
        this.licenseExtension = licenseExtension;
        // The issue handler is built here from injected collaborators; those collaborators are
        // passed only to it and are not kept as fields of this class.
        jiraIssueEventHandler = new JiraIssueEventHandler(
                flagHandler,
                connectionProvider,
                workItemPersistence,
                estimatePersistence,
                planPersistence,
                extensionLinkPersistence,
                workItemExtension,
                applicationProperties,
                syncableFields);
    }

    @Override
    public void afterPropertiesSet() {
        // Registration is what lets onPluginEnabled and onIssueEvent be called at all; without it
        // PLUGIN_ENABLED never arrives and launch never runs.
        registerListener();
        onLifecycleEvent(LifecycleEvent.AFTER_PROPERTIES_SET);
    }

    @Override
    public void onStart() {
        onLifecycleEvent(LifecycleEvent.LIFECYCLE_AWARE_ON_START);
    }

    @EventListener
    public void onPluginEnabled(PluginEnabledEvent event) {
        // Enabled events for other plugins are ignored, so only this plugin's own enabling counts
        // as a signal.
        if (PLUGIN_KEY.equals(event.getPlugin().getKey())) {
            onLifecycleEvent(LifecycleEvent.PLUGIN_ENABLED);
        }
    }

    private void onLifecycleEvent(LifecycleEvent event) {
        LOGGER.info("Got Lifecycle event: " + event);

        // True only for the call that adds the last missing signal, so launch runs at most once;
        // for example AFTER_PROPERTIES_SET, LIFECYCLE_AWARE_ON_START, PLUGIN_ENABLED gives sizes
        // 1, 2, 3 and only the third call launches.
        if (isLifecycleReady(event)) {
            LOGGER.info("Got the last lifecycle event... Time to get started!");

            // setProvisioned is reached only if launch returns normally; any exception is logged
            // and swallowed, so the lifecycle callback still returns and the launch state is not
            // set to provisioned.
            try {
                launch();
                launchStateService.setProvisioned();
            } catch (Exception ex) {
                LOGGER.error("Unexpected error during launch");
                LOGGER.exception(ex, Log.LogLevel.ERROR);
            }
        }
    }

    private synchronized boolean isLifecycleReady(LifecycleEvent event) {
        // add returns false for a signal already seen, so the && short-circuits and a repeated
        // event can never trigger a second launch.
        return lifecycleEvents.add(event) && isLifecycleReady();
    }

    private synchronized boolean isLifecycleReady() {
        // Ready means every enum constant has been recorded, three with the current constants; it
        // says nothing about whether launch succeeded.
        return lifecycleEvents.size() == LifecycleEvent.values().length;
    }

    private void launch() throws Exception {
        LOGGER.info("");
        LOGGER.info("=======================================");
        LOGGER.info("=== Lauching Portfolio for Jira ... ===");
        LOGGER.info("=======================================");
        LOGGER.info("");

        // Exceptions from the flush propagate to onLifecycleEvent and block provisioning, whereas
        // initConfiguration catches its own failures.
        initActiveObjects();

        initConfiguration();

        LOGGER.info("");
        LOGGER.info("================================================");
        LOGGER.info("=== Portfolio for Jira launched successfully ===");
        LOGGER.info("================================================");
        LOGGER.info("");
    }

    @Override
    public void destroy() throws Exception {
        unregisterListener();
    }

    private void registerListener() {
        LOGGER.info("Registering eventPublisher listener");
        eventPublisher.register(this);
    }

    private void unregisterListener() {
        LOGGER.info("Unregistering eventPublisher listener");
        eventPublisher.unregister(this);
    }

    private void initActiveObjects() {
        LOGGER.info("Initalizing ActiveObjects");
        ao.flushAll();
    }

    private void initConfiguration() {
        try {
            LOGGER.info("Initializing Portfolio configurations...");
            // Three outcomes: a new instance gets default permissions, initialization and init
            // state 1; an initialized licensed instance is left alone; an initialized unlicensed
            // instance is configured only if its init state is missing or below 1.
            boolean initialized = configurationPersistence.isInitialized();
            if (!initialized) {
                LOGGER.info("Configuring for new instance...");
                defaultPermissionService.setDefaultEditorPermissions();
                defaultPermissionService.setDefaultLabsPermissions();
                configurationPersistence.initialize();
                // Writing state 1 here means the unlicensed branch below will skip this instance
                // on later launches.
                configurationPersistence.setInitState(1);
                LOGGER.info("Configurations successfully initialized.");
            } else {
                boolean licensed = licenseExtension.getLicenseData().isValid();
                if (!licensed) {
                    Optional<Integer> initState = configurationPersistence.getInitState();
                    // For example, a missing state or 0 applies the defaults and writes 1, while 1
                    // or more leaves the instance as it is, so this branch runs at most once per
                    // instance.
                    if (!initState.isPresent() || initState.get() < 1) {
                        // Existing unlicensed instances that were not configured yet get the default permissions.
                        LOGGER.info("Configuring for updated unlicensed instance...");
                        defaultPermissionService.setDefaultEditorPermissions();
                        defaultPermissionService.setDefaultLabsPermissions();
                        configurationPersistence.setInitState(1);
                        LOGGER.info("Configurations successfully initialized.");
                    }
                } else {
                    LOGGER.info("Configurations have already been initialized.");
                }
            }
        } catch (Exception ex) {
            // The failure is logged as a warning and not rethrown, so launch still completes and
            // the launch state is still set to provisioned.
            LOGGER.warn("Failed to initialize Portfolio configuration, plugin system not ready yet.");
            LOGGER.exception(ex);
        }
    }

    @EventListener
    public void onIssueEvent(IssueEvent issueEvent) {
        // Events that arrive before all signals are recorded are dropped, not queued for later.
        if (!isLifecycleReady()) {
            LOGGER.info("IssueEvent received by Portfolio for Jira, but the plugin is still in startup. Event will be ignored.");
            return;
        }

        Long eventTypeId = issueEvent.getEventTypeId();
        // Only updated and deleted issue types are handled and every other type is ignored; a
        // deletion passes just the issue key to the handler.
        if (eventTypeId.equals(EventType.ISSUE_UPDATED_ID)) {
            jiraIssueEventHandler.handleIssueUpdatedEvent(new IssueEventWrapper(issueEvent));

        } else if (eventTypeId.equals(EventType.ISSUE_DELETED_ID)) {
            Issue issue = issueEvent.getIssue();
            jiraIssueEventHandler.handleIssueDeleted(issue.getKey());
        }
    }

}
