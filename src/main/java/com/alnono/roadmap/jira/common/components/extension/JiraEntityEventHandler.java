/*
 * Keeps Jira-side links and issues in step with item lifecycle events. Deleting a stage removes
 * the work-item extension links keyed to that stage. Updating a work item reloads it by id and
 * hands it to a JiraIssueSynchronizer together with the current Jira user. The constructor builds
 * that synchronizer from the injected services and shares one extension-link persistence between
 * the handler, the link accessor, the sync util and the synchronizer. Update work runs inline or
 * on a pooled executor, and failures on either event path are logged, not rethrown.
 */
package com.alnono.roadmap.jira.common.components.extension;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridge;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.pkqdsl.legacy.ConnectionProvider;
import com.alnono.roadmap.common.data.entities.skills.IStage;
import com.alnono.roadmap.common.data.entities.workitems.IWorkItem;
import com.alnono.roadmap.common.data.persistence.PersistenceIndex;
import com.alnono.roadmap.common.data.persistence.ao.entities.workitems.workitem.AOWorkItem;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioExtensionLinkPersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioWorkItemPersistence;
import com.alnono.roadmap.common.data.persistence.services.PortfolioPlanPersistence;
import com.alnono.roadmap.common.extensions.threading.ThreadPoolExtension;
import com.alnono.roadmap.common.extensions.workitems.WorkItemExtension;
import com.alnono.roadmap.jira.common.components.issues.JiraIssueLinkAccessor;
import com.alnono.roadmap.jira.common.components.issues.JiraIssueSynchronizer;
import com.alnono.roadmap.jira.common.components.utils.JiraSyncUtil;
import com.alnono.roadmap.jira.common.components.utils.JiraUserUtil;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFields;

import java.util.concurrent.ExecutorService;

public class JiraEntityEventHandler {

    private static final Log LOGGER = Log.with(JiraEntityEventHandler.class);

    private final PortfolioExtensionLinkPersistence extensionLinkPersistence;

    private final PersistenceIndex persistenceIndex;

    private final ThreadPoolExtension threadPoolExtension;

    private final JiraIssueSynchronizer jiraIssueSynchronizer;

    public JiraEntityEventHandler(final ConnectionProvider connectionProvider,
                                  final PortfolioExtensionLinkPersistence extensionLinkPersistence,
                                  final PortfolioPlanPersistence planPersistence,
                                  final PersistenceIndex persistenceIndex,
                                  final WorkItemExtension workItemExtension,
                                  final ApplicationProperties applicationProperties,
                                  final LocaleManager localeManager,
                                  final JiraAuthenticationContext authenticationContext,
                                  final ThreadPoolExtension threadPoolExtension,
                                  final CustomFields customFields) {


        this.extensionLinkPersistence = extensionLinkPersistence;
        this.persistenceIndex = persistenceIndex;

        this.threadPoolExtension = threadPoolExtension;

        final JiraIssueLinkAccessor issueLinkAccessor = new JiraIssueLinkAccessor(extensionLinkPersistence);
        final JiraSyncUtil syncUtil = new JiraSyncUtil(extensionLinkPersistence);

        this.jiraIssueSynchronizer = new JiraIssueSynchronizer(connectionProvider,
                planPersistence,
                persistenceIndex,
                extensionLinkPersistence,
                workItemExtension,
                localeManager,
                authenticationContext,
                applicationProperties,
                issueLinkAccessor,
                syncUtil,
                customFields);
    }

    /**
     * Requests an executor from the thread pool extension on every call, keyed by this class's
     * name and passed the argument 5; whether repeated calls share one pool is up to
     * ThreadPoolExtension.
     */
    private ExecutorService getExecutorService() {
        return this.threadPoolExtension.executorService(JiraEntityEventHandler.class.getName(), 5);
    }

    /**
     * When threaded is true the runnable is only queued, so this returns before it runs and the
     * caller never sees its outcome; otherwise it runs on the caller's thread.
     */
    private void execute(boolean threaded, Runnable runnable) {

        if (threaded) {
            getExecutorService().execute(runnable);
        } else {
            runnable.run();
        }
    }

    public <T> void onAfterItemDeleted(final Class<T> clazz, final T item) {
        // Class identity is compared with ==, so only a call passing exactly IStage.class matches.
        // The link key is the fixed prefix plus the stage id, e.g. id 42 gives
        // "jira-issue-stage-42". Any exception is caught and logged so it never reaches the caller
        // of the delete event.
        if (clazz == IStage.class) {
            try {
                // remove stage extension links
                this.extensionLinkPersistence.removeAllExtensionLinksWithKey(AOWorkItem.class, "jira-issue-stage-" + ((IStage) item).getId());
            } catch (Exception ex) {
                LOGGER.error("Failed to remove stage links for deleted stage.");
                LOGGER.exception(ex, Log.LogLevel.ERROR);
            }
        }
    }

    public <T> void onItemUpdated(final Class<T> clazz,
                                  final String itemId,
                                  final boolean threaded,
                                  final JiraAuthenticationContext authenticationContext,
                                  final IssueService issueService,
                                  final IssueServiceBridge issueServiceBridge) {

        // Only exactly IWorkItem.class triggers synchronization; every other class is ignored
        // silently.
        if (clazz == IWorkItem.class) {


            // The user is resolved here, on the thread that raised the event, because the Jira
            // authentication context is bound to that thread. The runnable captures the resolved
            // user, so a pooled run still acts as the user who triggered the update. With a null
            // context or no current user, nothing is synchronized and nothing is logged.
            if (authenticationContext != null) {
                final ApplicationUser currentUser = JiraUserUtil.getCurrentApplicationUser(authenticationContext);

                if (currentUser != null) {

                    execute(threaded, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The item is loaded inside the runnable, so a threaded run sees
                                // the persisted state when it executes, not when the event fired;
                                // the persistence bean is looked up from the index on each run.
                                IWorkItem item = persistenceIndex.getBeanFromContext(PortfolioWorkItemPersistence.class).get(itemId);

                                jiraIssueSynchronizer.onWorkItemUpdated(item, currentUser, issueService, issueServiceBridge);
                            } catch (Exception ex) {
                                LOGGER.error("Failed to synchronize work item to JIRA issues.");
                                LOGGER.exception(ex, Log.LogLevel.ERROR);
                            }
                        }
                    });
                }
            }
        }
    }

}
