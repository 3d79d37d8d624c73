package com.atlassian.rm.jpo.core.hierarchy.data;

import java.util.Collections;
import java.util.List;

/**
 * The levels of the issue hierarchy, lowest first: sub-tasks, stories, epics, then the levels above epic.
 */
public class HierarchyConfiguration
{
    private final List<HierarchyLevel> levels;

    public HierarchyConfiguration(final List<HierarchyLevel> levels)
    {
        // This is a read-only view, not a copy: later changes to the passed list still show
        // through.
        this.levels = Collections.unmodifiableList(levels);
    }

    public List<HierarchyLevel> getLevels()
    {
        return levels;
    }
}
