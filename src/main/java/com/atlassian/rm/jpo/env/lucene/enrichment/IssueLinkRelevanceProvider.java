package com.atlassian.rm.jpo.env.lucene.enrichment;

import java.util.List;

/**
 * The issue link types whose links matter to the plug-in.
 */
public interface IssueLinkRelevanceProvider
{
    /**
     * An empty list makes the issue link enrichment write nothing.
     */
    List<Long> getRelevantIssueLinkTypes() throws Exception;
}
