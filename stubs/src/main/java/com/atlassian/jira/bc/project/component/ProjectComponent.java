// Stand-in for the issue tracker's API: a component of a project.
package com.atlassian.jira.bc.project.component;

public interface ProjectComponent
{
    Long getId();

    String getName();

    /**
     * The component's description, or null.
     */
    String getDescription();

    Long getProjectId();

    /**
     * The key of the component's lead, or null.
     */
    String getLead();

    long getAssigneeType();
}
