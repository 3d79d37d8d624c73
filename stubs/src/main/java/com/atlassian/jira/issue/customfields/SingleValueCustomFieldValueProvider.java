// Stand-in for the issue tracker's API: the value provider of fields that hold one value.
package com.atlassian.jira.issue.customfields;

public class SingleValueCustomFieldValueProvider implements CustomFieldValueProvider
{
}
