// Stand-in for the issue tracker's API: a project's default assignee cannot be found.
package com.atlassian.jira.project;

public class DefaultAssigneeException extends RuntimeException
{
    public DefaultAssigneeException(final String message)
    {
        super(message);
    }
}
