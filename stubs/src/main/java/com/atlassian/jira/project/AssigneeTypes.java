// Stand-in for the issue tracker's API: who new issues of a project or component go to.
package com.atlassian.jira.project;

public final class AssigneeTypes
{
    public static final long PROJECT_DEFAULT = 0;
    public static final long COMPONENT_LEAD = 1;
    public static final long PROJECT_LEAD = 2;
    public static final long UNASSIGNED = 3;

    private AssigneeTypes()
    {
    }
}
