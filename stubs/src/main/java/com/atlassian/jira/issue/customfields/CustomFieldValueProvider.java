// Stand-in for the issue tracker's API: how a searcher's form reads a custom field's value from its parameters.
package com.atlassian.jira.issue.customfields;

public interface CustomFieldValueProvider
{
}
