// Stand-in for the issue tracker's API: the kind of value a JQL clause compares with.
package com.atlassian.jira;

public interface JiraDataType
{
}
