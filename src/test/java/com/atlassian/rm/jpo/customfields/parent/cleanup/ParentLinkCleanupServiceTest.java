/*
 * Checks that ParentLinkCleanupService ignores issue events other than deletion: an update event
 * passed to onIssueEvent must reach neither the parent custom field service nor the JQL issue
 * search.
 */
package com.atlassian.rm.jpo.customfields.parent.cleanup;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.Issue;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.jpo.customfields.parent.ParentCustomFieldService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;

import org.junit.Test;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyZeroInteractions;

public class ParentLinkCleanupServiceTest
{
    @Test
    public void onlyADeletedIssueStartsTheCleanUp() throws Exception
    {
        final EnvironmentIssueService issues = mock(EnvironmentIssueService.class);
        final ParentCustomFieldService fields = mock(ParentCustomFieldService.class);
        // The event publisher and property service are plain mocks, and nothing checks them
        // afterwards; only the issue and field mocks are verified.
        final ParentLinkCleanupService cleanup = new ParentLinkCleanupService(mock(EventPublisher.class), issues,
                mock(EnvironmentIssuePropertyService.class), fields);

        // ISSUE_UPDATED_ID is not a delete event, so onIssueEvent is expected to return without
        // looking anything up.
        cleanup.onIssueEvent(new IssueEvent(mock(Issue.class), EventType.ISSUE_UPDATED_ID));

        verifyZeroInteractions(fields);
        // anyString and any together match every findIssuesByJql call with a non-null query,
        // whatever its second argument.
        verify(issues, never()).findIssuesByJql(anyString(), any());
    }
}
