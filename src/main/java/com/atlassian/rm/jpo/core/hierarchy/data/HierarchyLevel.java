package com.atlassian.rm.jpo.core.hierarchy.data;

import java.util.Collections;
import java.util.List;

/**
 * One level of the issue hierarchy: its title and the issue types whose issues sit on it.
 */
public class HierarchyLevel
{
    private final String title;
    private final List<String> issueTypeIds;

    public HierarchyLevel(final String title, final List<String> issueTypeIds)
    {
        this.title = title;
        this.issueTypeIds = Collections.unmodifiableList(issueTypeIds);
    }

    public String getTitle()
    {
        return title;
    }

    public List<String> getIssueTypeIds()
    {
        return issueTypeIds;
    }
}
