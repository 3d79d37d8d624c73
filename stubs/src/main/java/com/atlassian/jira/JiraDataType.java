// Stand-in for the issue tracker's API: the kind of value a JQL clause or function works on.
package com.atlassian.jira;

public interface JiraDataType
{
}
