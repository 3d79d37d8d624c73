/*
 * Tests how JiraIssueService finds an issue's parents. getEpicLinkId looks through the issue's
 * links for one of the epic link type that ends at the issue and returns that link's source.
 * getSubTaskParentId reads the parent ID from the issue returned by the issue service bridge. Only
 * the bridge proxy, the authentication context and the link service are mocks; every other
 * constructor argument is null, so only these paths are run. When the agile epic link type is
 * unavailable, the epic lookup is expected to give empty rather than fail.
 */
package com.atlassian.rm.jpo.env.issues;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridge;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.jpo.env.EnvironmentAgileNotAvailableException;
import com.google.common.collect.ImmutableList;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

public class JiraIssueServiceParentsTest
{
    private static final long EPIC_LINK_TYPE = 10200L;
    private static final long STORY = 10001L;

    private final EnvironmentIssueLinkService issueLinkService = mock(EnvironmentIssueLinkService.class);
    private final MutableIssue story = mock(MutableIssue.class);
    private final JiraIssueService service = new JiraIssueService(issueServiceProxy(story), mock(JiraAuthenticationContext.class), null, null,
            null, null, null, null, null, null, null, null, issueLinkService);

    @Test
    public void theEpicIsTheSourceOfTheEpicLinkEndingAtTheIssue() throws Exception
    {
        final IssueLinkType epicLinkType = mock(IssueLinkType.class);
        when(epicLinkType.getId()).thenReturn(EPIC_LINK_TYPE);
        when(issueLinkService.getEpicStoryIssueLinkType()).thenReturn(epicLinkType);
        // Only the third link both has the epic link type and ends at STORY. Link 1 starts at
        // STORY and link 2 has another type, so 10003 is the expected epic.
        when(issueLinkService.getForIssueId(STORY)).thenReturn(ImmutableList.<IssueLink>of(
                new DefaultIssueLink("1", String.valueOf(STORY), "10005", EPIC_LINK_TYPE), // the issue is itself an epic here
                new DefaultIssueLink("2", "10007", String.valueOf(STORY), 10000L),         // blocked by 10007
                new DefaultIssueLink("3", "10003", String.valueOf(STORY), EPIC_LINK_TYPE)));

        assertThat(service.getEpicLinkId(STORY)).contains(10003L);
    }

    @Test
    public void withoutTheAgileAddOnThereIsNoEpicAndASubTaskParentComesFromTheIssue() throws Exception
    {
        // Throwing EnvironmentAgileNotAvailableException from the link type lookup simulates a
        // host without the agile add-on.
        when(issueLinkService.getEpicStoryIssueLinkType()).thenThrow(new EnvironmentAgileNotAvailableException(new IllegalStateException()));
        when(story.getParentId()).thenReturn(10002L);

        assertThat(service.getEpicLinkId(STORY)).isEmpty();
        // The sub-task parent does not depend on the agile link type, so it still comes from
        // story.getParentId.
        assertThat(service.getSubTaskParentId(STORY)).contains(10002L);
    }

    private static IssueServiceBridgeProxy issueServiceProxy(final MutableIssue issue)
    {
        final IssueServiceBridge bridge = mock(IssueServiceBridge.class);
        // The bridge wraps the same story mock in an IssueResult for any user and any issue ID.
        when(bridge.getIssue(any(), anyLong())).thenReturn(new IssueService.IssueResult(issue));
        final IssueServiceBridgeProxy proxy = mock(IssueServiceBridgeProxy.class);
        when(proxy.get()).thenReturn(bridge);
        return proxy;
    }
}
