// Stand-in for the issue tracker's API: names a custom field's clause in the search form (the host's search form,
// which the stand-in does not have).
package com.atlassian.jira.issue.customfields.searchers.transformer;

public interface CustomFieldInputHelper
{
}
