package com.atlassian.rm.jpo.core.hierarchy;

import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;

/**
 * The issue hierarchy of this environment.
 */
public interface HierarchyConfigurationService
{
    /**
     * The levels above epic that are configured, under the three the environment gives: sub-tasks (its sub-task
     * types), stories (every other type that sits on no other level) and epics (the agile epic type).
     */
    HierarchyConfiguration getEnrichedHierarchy() throws Exception;
}
