// Stand-in for the issue tracker's API: creates and finds project components.
package com.atlassian.jira.bc.project.component;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

public interface ProjectComponentService
{
    /**
     * The new component, or null with the reasons in the error collection.
     */
    ProjectComponent create(ApplicationUser user, ErrorCollection errorCollection, String name, String description, String lead,
            Long projectId, Long assigneeType);

    /**
     * The component, or null with the reason in the error collection.
     */
    ProjectComponent find(ApplicationUser user, ErrorCollection errorCollection, Long id);
}
