/*
 * Pushes a work item's text to every issue linked to it. For each link from JiraSyncUtil, it loads
 * the issue as the given user and builds input parameters that change only the summary, plus the
 * description for whole-item links. It then validates the update and applies it only if valid. A
 * missing issue or a failed validation is logged and the loop goes on, while exceptions from the
 * lookups and services propagate to the caller.
 */
package com.alnono.roadmap.jira.common.components.issues;

import com.alnono.roadmap.common.data.entities.common.IExtensionLink;
import com.alnono.roadmap.common.data.entities.workitems.IWorkItem;
import com.alnono.roadmap.common.data.persistence.PersistenceIndex;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioExtensionLinkPersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioStagePersistence;
import com.alnono.roadmap.common.data.persistence.services.PortfolioPlanPersistence;
import com.alnono.roadmap.common.extensions.workitems.WorkItemExtension;
import com.alnono.roadmap.jira.common.components.utils.JiraSyncUtil;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFields;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridge;
import com.atlassian.rm.common.pkqdsl.legacy.ConnectionProvider;

/**
 * Writes a changed work item's title (and details) to the issues linked to it: an issue of the item as a whole
 * gets its title and details, a stage's issue its title with the stage's.
 */
public class JiraIssueSynchronizer
{
    private static final Log LOGGER = Log.with(JiraIssueSynchronizer.class);

    /**
     * The stage persistence is fetched from this index for every link, rather than held as a
     * field.
     */
    private final PersistenceIndex persistenceIndex;
    private final JiraSyncUtil syncUtil;

    public JiraIssueSynchronizer(final ConnectionProvider connectionProvider, final PortfolioPlanPersistence planPersistence,
            final PersistenceIndex persistenceIndex, final PortfolioExtensionLinkPersistence extensionLinkPersistence,
            final WorkItemExtension workItemExtension, final LocaleManager localeManager, final JiraAuthenticationContext authenticationContext,
            final ApplicationProperties applicationProperties, final JiraIssueLinkAccessor issueLinkAccessor, final JiraSyncUtil syncUtil,
            final CustomFields customFields)
    {
        this.persistenceIndex = persistenceIndex;
        this.syncUtil = syncUtil;
    }

    /**
     * An issue the user may not see or change is left as it is.
     */
    public void onWorkItemUpdated(final IWorkItem workItem, final ApplicationUser user, final IssueService issueService,
            final IssueServiceBridge issueServiceBridge) throws Exception
    {
        for (final IExtensionLink link : syncUtil.getIssueLinks(workItem.getId()))
        {
            // A null issue is logged with the link's key and the work item id, and the next link
            // is tried.
            final MutableIssue issue = issueServiceBridge.getIssue(user, link.getExtensionLink()).getIssue();
            if (issue == null)
            {
                LOGGER.warn("Issue %s of work item %s not found.", link.getExtensionLink(), workItem.getId());
                continue;
            }
            final IssueInputParameters parameters = issueService.newIssueInputParameters();
            // Fields not set below keep their current values on the issue.
            parameters.setRetainExistingValuesWhenParameterNotProvided(true, true);
            parameters.setSummary(JiraSyncUtil.getIssueTitleForLink(workItem, link, persistenceIndex.getBeanFromContext(PortfolioStagePersistence.class)));
            // Only whole-item links get the description, and a null detail is passed on as it is;
            // a stage link's issue gets only the summary.
            if (JiraSyncUtil.ISSUE.equals(link.getExtensionKey()))
            {
                parameters.setDescription(workItem.getDetails());
            }
            // An invalid result logs its error messages and leaves the issue unchanged; only a
            // valid result is passed to update.
            final IssueService.UpdateValidationResult validation = issueServiceBridge.validateUpdate(user, issue.getId(), parameters);
            if (validation.isValid())
            {
                issueServiceBridge.update(user, validation);
            }
            else
            {
                LOGGER.warn("Issue %s of work item %s not updated: %s", issue.getKey(), workItem.getId(), validation.getErrorCollection().getErrorMessages());
            }
        }
    }
}
