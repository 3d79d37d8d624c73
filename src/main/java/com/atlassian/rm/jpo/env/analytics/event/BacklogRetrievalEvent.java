/*
 * Immutable analytics event, published under the name rm.jpo.backlog.loaded, that carries one
 * issue count supplied by the caller.
 */
package com.atlassian.rm.jpo.env.analytics.event;

import com.atlassian.analytics.api.annotations.EventName;

@EventName("rm.jpo.backlog.loaded")
public class BacklogRetrievalEvent
{
    private final long issueCount;

    public BacklogRetrievalEvent(long issueCount)
    {
        this.issueCount = issueCount;
    }

    public long getIssueCount()
    {
        return issueCount;
    }
}
