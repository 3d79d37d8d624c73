// Stand-in for the issue tracker's API: reads a custom field's value from the search form's parameters (used by the
// host's search form, which the stand-in does not have).
package com.atlassian.jira.issue.customfields;

public interface CustomFieldValueProvider
{
}
