/*
 * Resolves an issue's epic in two steps: the environment issue service gives the epic's id for the
 * issue's id, then the host issue manager, reached through the bridge proxy, loads that id as an
 * issue. Any exception on the way is logged and yields absent, so isEpicLinkSet sees a failed
 * lookup the same as no link.
 */
package com.atlassian.rm.jpo.customfields.parent.issue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.jira.issue.IssueManagerBridgeProxy;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * An issue's Epic Link, as the agile add-on keeps it; without the add-on no issue has one.
 */
@Component("com.atlassian.rm.jpo.customfields.parent.issue.IssueEpicLinkService")
public class IssueEpicLinkService
{
    private static final Log LOGGER = Log.with(IssueEpicLinkService.class);

    private final EnvironmentIssueService issueService;
    private final IssueManagerBridgeProxy issueManagerBridgeProxy;

    @Autowired
    public IssueEpicLinkService(final EnvironmentIssueService issueService, final IssueManagerBridgeProxy issueManagerBridgeProxy)
    {
        this.issueService = issueService;
        this.issueManagerBridgeProxy = issueManagerBridgeProxy;
    }

    /**
     * True only when getEpic finds an issue, so a lookup that throws also gives false.
     */
    public boolean isEpicLinkSet(final Issue issue)
    {
        return getEpic(issue).isPresent();
    }

    /**
     * A failure to read the link is logged and taken as no epic.
     */
    public Optional<Issue> getEpic(final Issue issue)
    {
        try
        {
            final java.util.Optional<Long> epicId = issueService.getEpicLinkId(issue.getId());
            if (epicId.isPresent())
            {
                // fromNullable turns a null from the issue manager for this id into absent instead
                // of failing.
                return Optional.<Issue>fromNullable(issueManagerBridgeProxy.get().getMutableIssue(epicId.get()));
            }
        }
        catch (final Exception e)
        {
            LOGGER.exception(e);
        }
        return Optional.absent();
    }
}
