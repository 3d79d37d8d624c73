// Stand-in for the issue tracker's API: reads ahead the custom field values of issues to index.
package com.atlassian.jira.issue.customfields.vdi;

import com.atlassian.jira.issue.Issue;

import java.util.List;
import java.util.Map;

public interface NonNullCustomFieldProvider
{
    /**
     * The issue's values by custom field id.
     */
    @Deprecated
    Map<String, CustomFieldPrefetchedData> getCustomFieldInfo(Issue issue);

    /**
     * The issues' values by issue id, then by custom field id.
     */
    Map<Long, Map<String, CustomFieldPrefetchedData>> getCustomFieldInfo(List<Issue> issues);

    /**
     * Providers with the same identity read the same values.
     */
    Object getIdentity();
}
