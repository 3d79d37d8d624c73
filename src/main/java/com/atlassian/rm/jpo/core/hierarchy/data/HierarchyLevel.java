package com.atlassian.rm.jpo.core.hierarchy.data;

import java.util.Collections;
import java.util.List;

/**
 * One level of the issue hierarchy: the issue types whose issues sit on it.
 */
public class HierarchyLevel
{
    private final List<String> issueTypeIds;

    public HierarchyLevel(final List<String> issueTypeIds)
    {
        // This is a read-only view, not a copy: changes to the passed list still show.
        this.issueTypeIds = Collections.unmodifiableList(issueTypeIds);
    }

    public List<String> getIssueTypeIds()
    {
        return issueTypeIds;
    }
}
