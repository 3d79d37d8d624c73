// Stand-in for the issue tracker's API: marks a field that users set on issues.
package com.atlassian.jira.issue.fields;

public interface UserField
{
}
