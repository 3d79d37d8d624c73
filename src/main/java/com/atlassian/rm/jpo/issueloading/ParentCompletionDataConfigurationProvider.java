package com.atlassian.rm.jpo.issueloading;

/**
 * How the parents that complete an issue load are loaded.
 */
public interface ParentCompletionDataConfigurationProvider
{
    /**
     * Derives the parent load's configuration from the original one.
     */
    IssueQueryDataConfiguration forParent(IssueQueryDataConfiguration originalQuery);
}
