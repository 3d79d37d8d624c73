/*
 * Declares the project reads that version-specific bridges implement and ProjectManagerBridgeProxy
 * chooses among.
 */
package com.atlassian.rm.common.bridges.jira.project;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.project.DefaultAssigneeException;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;

/**
 * Reads projects without permission checks; archived projects read as missing.
 */
public interface ProjectManagerBridge
{
    ApplicationUser getDefaultAssignee(Project project, Collection<ProjectComponent> components) throws DefaultAssigneeException;

    /**
     * Only this lookup declares the host's DataAccessException; the key lookup declares none.
     */
    Project getProjectObj(Long id) throws DataAccessException;

    Project getProjectObjByKey(String projectKey);
}
