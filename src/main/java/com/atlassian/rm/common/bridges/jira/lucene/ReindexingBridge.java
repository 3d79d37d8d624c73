package com.atlassian.rm.common.bridges.jira.lucene;

/**
 * Asks the host's administrators to rebuild the issue index.
 */
public interface ReindexingBridge
{
    /**
     * The message is passed as a format string, not as plain text.
     */
    void requestDelayedReindexing(String messageFormatString);
}
