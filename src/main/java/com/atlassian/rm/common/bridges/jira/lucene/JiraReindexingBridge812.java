/*
 * Queues a reindex-needed message with the platform's ReindexMessageManager on behalf of the
 * logged-in user. The reindex itself is not run here.
 */
package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.jira.config.ReindexMessageManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.lucene.JiraReindexingBridge812")
@SupportedVersions (all = true)
public class JiraReindexingBridge812 implements ReindexingBridge
{
    private final JiraAuthenticationContext authenticationContext;
    private final ReindexMessageManager reindexMessageManager;

    @Autowired
    public JiraReindexingBridge812(JiraAuthenticationContext jiraAuthenticationContext,
                                   ReindexMessageManager reindexMessageManager)
    {
        this.authenticationContext = jiraAuthenticationContext;
        this.reindexMessageManager = reindexMessageManager;
    }

    @Override
    public void requestDelayedReindexing(String messageFormatString)
    {
        // The message is recorded against whichever user is logged in at call time, with the given
        // format string passed on unchanged.
        reindexMessageManager.pushMessage(authenticationContext.getLoggedInUser(), messageFormatString);
    }
}
