/*
 * Listens for issue events and, when an issue is deleted, removes the parent id property from each
 * issue that still points at it. Spring's afterPropertiesSet registers the bean with the event
 * publisher and destroy unregisters it, so events arrive only between those two calls. On a
 * delete, the service first checks that the parent custom field exists. It then finds the children
 * with a JQL query over the parent id issue property, removes that property from each one and
 * counts the successes. Errors are logged inside this class and not thrown back to the publisher.
 */
package com.atlassian.rm.jpo.customfields.parent.cleanup;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.jpo.customfields.parent.ParentCustomFieldService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.IssueStub;
import com.google.common.base.Optional;

import java.util.List;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Handles 'parent id' cleanup on deleted parent issues.
 */
@Component("com.atlassian.rm.jpo.customfields.parent.cleanup.ParentLinkCleanupService")
public class ParentLinkCleanupService implements InitializingBean, DisposableBean
{
    private static final Log LOGGER = Log.with(ParentLinkCleanupService.class);
    /**
     * Query template matching issues whose parent id property, at its key and path, equals a given
     * id. The %d is filled with the deleted issue's id, so 10500 yields a query ending in "=
     * 10500".
     */
    protected static final String JQL = "issue.property[" + IssueProperty.PARENT_ID.getDescription().getKey() + "]." +
            IssueProperty.PARENT_ID.getDescription().getPath() + " = %d";

    private final EventPublisher eventPublisher;
    private final EnvironmentIssueService environmentIssueService;
    private final EnvironmentIssuePropertyService environmentIssuePropertyService;
    private final ParentCustomFieldService parentCustomFieldService;

    @Autowired
    ParentLinkCleanupService(final EventPublisher eventPublisher,
                             final EnvironmentIssueService environmentIssueService,
                             final EnvironmentIssuePropertyService environmentIssuePropertyService,
                             final ParentCustomFieldService parentCustomFieldService)
    {
        this.eventPublisher = eventPublisher;
        this.environmentIssueService = environmentIssueService;
        this.environmentIssuePropertyService = environmentIssuePropertyService;
        this.parentCustomFieldService = parentCustomFieldService;
    }

    @EventListener
    public void onIssueEvent(final IssueEvent issueEvent)
    {
        // Every other event type is ignored; only deletions trigger cleanup.
        if (issueEvent.getEventTypeId().equals(EventType.ISSUE_DELETED_ID))
        {
            final Issue parent = issueEvent.getIssue();
            LOGGER.debug("Issue has been deleted. id=%d, key=%s, updateTime=%s",
                    parent.getId(), parent.getKey(), parent.getUpdated());
            cleanParentLinks(parent);
        }
    }

    private void cleanParentLinks(final Issue parent)
    {
        try
        {
            final Optional<CustomField> parentCustomField = parentCustomFieldService.getParentCustomField();
            // Without a parent custom field, nothing is queried, removed or logged.
            if (parentCustomField.isPresent())
            {
                final List<IssueStub> childIssues =
                        environmentIssueService.findIssuesByJql(String.format(JQL, parent.getId()), Optional.absent());
                int successfulRemovals = 0;
                for (final IssueStub childIssue : childIssues)
                {
                    // Each child is handled on its own, so one failed removal does not stop the
                    // rest. The tally, for example 2 out of 3, goes into the summary log.
                    successfulRemovals += removeParentLinkProperty(parent, childIssue) ? 1 : 0;
                }
                LOGGER.info("Cleaned %d out of %d parent links. parentId=%d, parentKey=%s",
                        successfulRemovals, childIssues.size(), parent.getId(), parent.getKey());
            }
        }
        catch (Exception e)
        {
            // A failure in the field lookup or the search aborts the whole cleanup, but it is only
            // logged here, so no exception escapes the listener.
            LOGGER.error("Error while trying to clean up links to deleted parent. parentId=%d, parentKey=%s",
                    parent.getId(), parent.getKey());
            LOGGER.exception(e);
        }
    }

    private boolean removeParentLinkProperty(final Issue parent, final IssueStub childIssue)
    {
        LOGGER.debug("Cleaning parent link for child issue. parentId=%d, parentKey=%s, childId=%d, childKey=%s",
                parent.getId(), parent.getKey(), childIssue.getId(), childIssue.getKey());
        try
        {
            environmentIssuePropertyService.remove(childIssue.getId(), IssueProperty.PARENT_ID, true);
            // True means the remove call returned without throwing; any exception is logged and
            // counted as a failure.
            return true;
        }
        catch (final Exception e)
        {
            LOGGER.error("Error while trying to clean up parent link. parentId=%d, parentKey=%s, childId=%d, childKey=%s",
                    parent.getId(), parent.getKey(), childIssue.getId(), childIssue.getKey());
            LOGGER.exception(e);
            return false;
        }
    }

    @Override
    public void afterPropertiesSet()
    {
        LOGGER.info("Registering eventPublisher listener");
        // Registration is what makes onIssueEvent receive events; without it, deleting a parent
        // would leave stale parent ids on its children.
        eventPublisher.register(this);
    }

    @Override
    public void destroy() throws Exception
    {
        LOGGER.info("Unregistering eventPublisher listener");
        // Unregistering stops events from reaching a bean that the container is discarding.
        eventPublisher.unregister(this);
    }
}
