// Stand-in for the issue tracker's API: the value provider of a field that holds one value.
package com.atlassian.jira.issue.customfields;

public class SingleValueCustomFieldValueProvider implements CustomFieldValueProvider
{
}
