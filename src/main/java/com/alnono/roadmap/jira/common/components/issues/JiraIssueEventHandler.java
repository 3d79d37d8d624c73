/*
 * Handles two kinds of host issue events. For an update, the handler first returns if the plug-in
 * itself is writing issues on this thread; otherwise it finds the work items linked to the issue
 * key, loads each one, and writes only the fields whose issue values differ. Estimates are
 * compared only when the plan counts in story points or time tracking is on. For a deletion, the
 * links to the key are removed. A PersistenceException is logged and not rethrown, so event
 * handling never fails the caller.
 */
package com.alnono.roadmap.jira.common.components.issues;

import com.alnono.roadmap.common.data.entities.estimates.IEstimate;
import com.alnono.roadmap.common.data.entities.plans.IPlan;
import com.alnono.roadmap.common.data.entities.plans.PlanningUnit;
import com.alnono.roadmap.common.data.entities.workitems.IWorkItem;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioEstimatePersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioExtensionLinkPersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioWorkItemPersistence;
import com.alnono.roadmap.common.data.persistence.services.PortfolioPlanPersistence;
import com.alnono.roadmap.common.extensions.workitems.WorkItemExtension;
import com.alnono.roadmap.jira.common.components.sync.SynchronizationFlagHandler;
import com.alnono.roadmap.jira.common.components.utils.TimeTracking;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.pkqdsl.legacy.ConnectionProvider;
import com.google.common.base.Objects;
import com.google.common.base.Optional;

/**
 * Takes the changes of the host's issues into the work items they stand for as a whole (their "jira-issue"
 * links): each field of SyncableFields whose value differs from the item's is written to the item. An issue no
 * work item is linked to changes nothing, and neither do the updates the plug-in makes to issues itself. A deleted
 * issue loses its links.
 */
public class JiraIssueEventHandler
{
    private static final Log LOGGER = Log.with(JiraIssueEventHandler.class);

    private final SynchronizationFlagHandler flagHandler;
    private final PortfolioWorkItemPersistence workItemPersistence;
    private final PortfolioEstimatePersistence estimatePersistence;
    private final PortfolioPlanPersistence planPersistence;
    private final PortfolioExtensionLinkPersistence extensionLinkPersistence;
    private final ApplicationProperties applicationProperties;
    private final SyncableFields syncableFields;
    /**
     * Built here on the same link persistence instead of being injected.
     */
    private final JiraIssueLinkAccessor issueLinkAccessor;

    public JiraIssueEventHandler(final SynchronizationFlagHandler flagHandler, final ConnectionProvider connectionProvider,
            final PortfolioWorkItemPersistence workItemPersistence, final PortfolioEstimatePersistence estimatePersistence,
            final PortfolioPlanPersistence planPersistence, final PortfolioExtensionLinkPersistence extensionLinkPersistence,
            final WorkItemExtension workItemExtension, final ApplicationProperties applicationProperties, final SyncableFields syncableFields)
    {
        this.flagHandler = flagHandler;
        this.workItemPersistence = workItemPersistence;
        this.estimatePersistence = estimatePersistence;
        this.planPersistence = planPersistence;
        this.extensionLinkPersistence = extensionLinkPersistence;
        this.applicationProperties = applicationProperties;
        this.syncableFields = syncableFields;
        this.issueLinkAccessor = new JiraIssueLinkAccessor(extensionLinkPersistence);
    }

    public void handleIssueUpdatedEvent(final IssueEventWrapper event)
    {
        // Checked before the issue is read, so updates the plug-in makes on this thread do not
        // echo back into the plans.
        if (flagHandler.isJiraUpdateInProgress())
        {
            return;
        }
        final Issue issue = event.getIssue();
        // One try covers the whole loop: a PersistenceException on one work item ends the loop,
        // and the items after it keep their old values.
        try
        {
            for (final String workItemId : issueLinkAccessor.getWorkItemIds(issue.getKey()))
            {
                final IWorkItem workItem = workItemPersistence.get(workItemId);
                // A link whose work item no longer loads is skipped without a message.
                if (workItem != null)
                {
                    update(workItem, issue);
                }
            }
        }
        catch (final PersistenceException e)
        {
            LOGGER.error("Failed to take the changes of issue %s into its work items.", issue.getKey());
            LOGGER.exception(e);
        }
    }

    /**
     * Unlike the update path, this one has no flag check, and a failure is logged and swallowed.
     */
    public void handleIssueDeleted(final String issueKey)
    {
        try
        {
            extensionLinkPersistence.removeLinksTo(issueKey);
        }
        catch (final PersistenceException e)
        {
            LOGGER.error("Failed to remove the links to deleted issue %s.", issueKey);
            LOGGER.exception(e);
        }
    }

    private void update(final IWorkItem workItem, final Issue issue) throws PersistenceException
    {
        // Objects.equal treats two nulls as equal, so an unchanged field causes neither a write
        // nor a log line.
        if (!Objects.equal(workItem.getTitle(), syncableFields.title(issue)))
        {
            workItemPersistence.setTitle(workItem.getId(), syncableFields.title(issue));
            LOGGER.info("Work item %s: title set from issue %s.", workItem.getId(), issue.getKey());
        }
        if (!Objects.equal(workItem.getDetails(), syncableFields.details(issue)))
        {
            workItemPersistence.setDetails(workItem.getId(), syncableFields.details(issue));
            LOGGER.info("Work item %s: details set from issue %s.", workItem.getId(), issue.getKey());
        }
        final IPlan plan = planPersistence.get(workItem.getPlanId());
        // Example: a story-point plan goes on whatever the time tracking setting; an hours plan
        // with time tracking off stops here, after title and details.
        if (!PlanningUnit.STORY_POINTS.unit().equals(plan.getPlanningUnit()) && !TimeTracking.isEnabled(applicationProperties))
        {
            return;
        }
        final Optional<Double> estimate = syncableFields.estimate(issue, plan);
        final Optional<Double> originalEstimate = syncableFields.originalEstimate(issue, plan);
        final IEstimate current = wholeEstimate(workItem);
        // At least one issue value must be present and either value must differ. Example: the
        // issue has estimate 5 and no original, and the item has 5 and 3; the originals differ
        // (null against 3), so 5 and null are written, which clears the item's original. An issue
        // with no estimates writes nothing.
        if ((estimate.isPresent() || originalEstimate.isPresent())
                && (!Objects.equal(estimate.orNull(), current.getEstimate()) || !Objects.equal(originalEstimate.orNull(), current.getOriginalEstimate())))
        {
            estimatePersistence.setEstimate(workItem.getId(), estimate.orNull(), originalEstimate.orNull());
            LOGGER.info("Work item %s: estimate set from issue %s.", workItem.getId(), issue.getKey());
        }
    }

    /**
     * The whole-item estimate is the first one with no stage id. If there is none, an all-null
     * estimate is returned, so any present issue value differs from it and gets written.
     */
    private IEstimate wholeEstimate(final IWorkItem workItem) throws PersistenceException
    {
        for (final IEstimate estimate : estimatePersistence.getEstimates(workItem.getId()))
        {
            if (estimate.getStageId() == null)
            {
                return estimate;
            }
        }
        return new IEstimate.Impl(null, null, null);
    }
}
