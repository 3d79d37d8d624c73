// Stand-in for the issue tracker's API: the groups of its applications' roles.
package com.atlassian.jira.application;

import com.atlassian.application.api.ApplicationKey;
import com.atlassian.crowd.embedded.api.Group;

import java.util.Set;

public interface ApplicationRoleManager
{
    /**
     * The groups a new user of the application joins.
     */
    Set<Group> getDefaultGroups(ApplicationKey key);
}
