/*
 * A Spring component that plugs into the item event listener extension point and forwards update
 * and after-delete events to a JiraEntityEventHandler built from its injected dependencies. It
 * keeps the authentication context, issue service and issue service bridge so they can be passed
 * along with each update. Updates are always forwarded with threaded set to false, so
 * synchronization runs on the thread that raised the event.
 */
package com.alnono.roadmap.jira.common.components.extension.events;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridge;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.common.pkqdsl.legacy.ConnectionProvider;
import com.alnono.roadmap.common.data.persistence.PersistenceIndex;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioExtensionLinkPersistence;
import com.alnono.roadmap.common.data.persistence.services.PortfolioPlanPersistence;
import com.alnono.roadmap.common.extensions.events.ItemEventListenerExtension;
import com.alnono.roadmap.common.extensions.threading.ThreadPoolExtension;
import com.alnono.roadmap.common.extensions.workitems.WorkItemExtension;
import com.alnono.roadmap.jira.common.components.extension.JiraEntityEventHandler;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFields;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraItemEventListenerExtension implements ItemEventListenerExtension {

    private final JiraAuthenticationContext authenticationContext;
    private final IssueService issueService;
    private final IssueServiceBridge issueServiceBridge;
    private final JiraEntityEventHandler jiraEntityEventHandler;

    @Autowired
    public JiraItemEventListenerExtension(final ConnectionProvider connectionProvider,
                                          final JiraAuthenticationContext authenticationContext,
                                          final IssueService issueService,
                                          final IssueServiceBridgeProxy issueServiceBridge,
                                          final CustomFields customFields,
                                          final PortfolioPlanPersistence planPersistence,
                                          final PortfolioExtensionLinkPersistence extensionLinkPersistence,
                                          final PersistenceIndex persistenceIndex,
                                          final WorkItemExtension workItemExtension,
                                          final ApplicationProperties applicationProperties,
                                          final LocaleManager localeManager,
                                          final ThreadPoolExtension threadPoolExtension) {
        this.authenticationContext = authenticationContext;
        this.issueService = issueService;
        // The bridge is taken from the proxy once, at construction, and that same instance is
        // passed on every update.
        this.issueServiceBridge = issueServiceBridge.get();

        // Each listener instance builds its own handler, and with it its own issue synchronizer,
        // from the constructor arguments.
        jiraEntityEventHandler = new JiraEntityEventHandler(connectionProvider, extensionLinkPersistence, planPersistence, persistenceIndex, workItemExtension, applicationProperties, localeManager, authenticationContext, threadPoolExtension, customFields);
    }

    @Override
    public <T> void onItemUpdated(final Class<T> clazz, final String itemId) {

        // Passing false makes the caller wait until synchronization completes; errors raised
        // inside the synchronization are logged by the handler instead of thrown here.
        jiraEntityEventHandler.onItemUpdated(clazz, itemId, false, authenticationContext, issueService, issueServiceBridge);
    }

    @Override
    public <T> void onAfterItemDeleted(final Class<T> clazz, final T item) {

        // Forwarded unchanged; in the handler only stage deletions have any effect.
        jiraEntityEventHandler.onAfterItemDeleted(clazz, item);
    }

}
