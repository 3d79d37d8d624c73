// Stand-in for the issue tracker's API: a project role (users and groups take roles per project).
package com.atlassian.jira.security.roles;

public interface ProjectRole
{
    Long getId();

    String getName();
}
