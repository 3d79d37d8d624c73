/*
 * Spring bean that derives the query configuration used when loading parents for an earlier query.
 */
package com.atlassian.rm.jpo.issueloading;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.issueloading.DefaultParentCompletionDataConfigurationProvider")
class DefaultParentCompletionDataConfigurationProvider implements ParentCompletionDataConfigurationProvider
{

    @Override
    public IssueQueryDataConfiguration forParent(final IssueQueryDataConfiguration originalQuery)
    {
        // Copies five flags from the original (calculation, scenario and enrichment data,
        // permissions and issue links) and sets performParentCompletion to true. Every other
        // option, such as scenarioOnly, includeDeleted or limit, takes the builder default rather
        // than the original's value.
        return IssueQueryDataConfigurationBuilder.builder()
                .setIncludeCalculationData(originalQuery.getIncludeCalculationData())
                .setIncludeScenarioData(originalQuery.getIncludeScenarioData())
                .setIncludeEnrichmentData(originalQuery.getIncludeEnrichmentData())
                // parents are always loaded, completed or not
                .setIncludeCompleted(true)
                .setIgnorePermissions(originalQuery.getIgnorePermissions())
                .setIncludeIssueLinks(originalQuery.getIncludeIssueLinks())
                .setPerformParentCompletion(true)
                .build();
    }
}
