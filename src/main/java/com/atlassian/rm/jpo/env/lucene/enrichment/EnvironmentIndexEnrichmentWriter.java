package com.atlassian.rm.jpo.env.lucene.enrichment;

import org.apache.lucene.document.Field;

/**
 * Receives fields to add to the index documents of issues.
 */
public interface EnvironmentIndexEnrichmentWriter
{
    /**
     * Called once per field, so one issue can receive several fields under the same name.
     */
    void add(long issueId, Field field) throws Exception;
}
