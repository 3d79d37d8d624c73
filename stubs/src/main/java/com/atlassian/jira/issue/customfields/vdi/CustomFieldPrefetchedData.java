// Stand-in for the issue tracker's API: a custom field's value of an issue, read ahead for indexing.
package com.atlassian.jira.issue.customfields.vdi;

public class CustomFieldPrefetchedData
{
    private final Object data;

    public CustomFieldPrefetchedData(final Object data)
    {
        this.data = data;
    }
}
