package com.atlassian.rm.jpo.env.lucene.enrichment;

import com.google.common.base.Optional;

import java.util.Set;

/**
 * Adds fields the issue index lacks to the issues' documents.
 */
public interface EnvironmentIndexEnrichment
{
    /**
     * Writes the enrichment fields of the issues of the projects (absent: of all projects); fields that are only
     * written when asked for are named in explicitlyRequiredFieldNames.
     */
    void addEnrichments(Optional<Set<Long>> projectRestrictions, Set<String> explicitlyRequiredFieldNames,
            EnvironmentIndexEnrichmentWriter writer) throws Exception;
}
