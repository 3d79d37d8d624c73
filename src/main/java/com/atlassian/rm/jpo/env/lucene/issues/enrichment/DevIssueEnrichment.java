/*
 * Index enrichment that adds nothing. addEnrichments returns without touching the writer, whatever
 * project restrictions or required field names it is given, so callers get no extra indexed data.
 */
package com.atlassian.rm.jpo.env.lucene.issues.enrichment;

import com.atlassian.rm.jpo.env.lucene.enrichment.EnvironmentIndexEnrichment;
import com.atlassian.rm.jpo.env.lucene.enrichment.EnvironmentIndexEnrichmentWriter;
import com.google.common.base.Optional;

import java.util.Set;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.lucene.issues.enrichment.DevIssueEnrichment")
class DevIssueEnrichment implements EnvironmentIndexEnrichment
{
    @Override
    public void addEnrichments(final Optional<Set<Long>> projectRestrictions,
            final Set<String> explicitlyRequiredFieldNames,
            final EnvironmentIndexEnrichmentWriter writer)
            throws Exception
    {
        // NOP
    }
}
