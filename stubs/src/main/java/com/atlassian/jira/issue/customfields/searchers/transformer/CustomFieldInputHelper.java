// Stand-in for the issue tracker's API: names custom fields in the clauses a search form makes.
package com.atlassian.jira.issue.customfields.searchers.transformer;

public interface CustomFieldInputHelper
{
}
