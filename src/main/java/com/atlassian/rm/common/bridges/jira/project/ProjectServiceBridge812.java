/*
 * Fronts Jira's ProjectService for creating, deleting and fetching projects, hiding archived
 * projects from the fetch methods. Creation and deletion keep Jira's validate-then-act order,
 * where createProject or deleteProject consume the matching validation result. Lookups by id or
 * key turn a valid result for an archived project into a not-found error localized for the calling
 * user. getAllProjects bypasses ProjectService, reading all projects from ProjectManager and
 * keeping those the user may browse according to PermissionManager.
 */
package com.atlassian.rm.common.bridges.jira.project;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.ErrorCollections;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridge812")
@SupportedVersions(all = true)
public class ProjectServiceBridge812 implements ProjectServiceBridge
{
    private final ProjectService projectService;
    /**
     * Supplies an I18nHelper per user so not-found messages are rendered in that user's language.
     */
    private final I18nHelper.BeanFactory i18nFactory;
    private final ProjectManager projectManager;
    private final PermissionManager permissionManager;

    @Autowired
    public ProjectServiceBridge812(final ProjectService projectService, final I18nHelper.BeanFactory i18nFactory, final ProjectManager projectManager, final PermissionManager permissionManager)
    {
        this.projectService = projectService;
        this.i18nFactory = i18nFactory;
        this.projectManager = projectManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public ProjectService.CreateProjectValidationResult validateCreateProject(final ApplicationUser user, final ProjectCreationData projectCreationData)
    {
        // Copies each field of the bridge's ProjectCreationData onto Jira's own builder; the
        // template key is unwrapped with getKey(), so a null template key throws
        // NullPointerException before validation.
        return projectService.validateCreateProject(
                user,
                new com.atlassian.jira.bc.project.ProjectCreationData.Builder()
                        .withName(projectCreationData.getName())
                        .withKey(projectCreationData.getKey())
                        .withDescription(projectCreationData.getDescription())
                        .withLead(projectCreationData.getLead())
                        .withUrl(projectCreationData.getUrl())
                        .withAssigneeType(projectCreationData.getAssigneeType())
                        .withAvatarId(projectCreationData.getAvatarId())
                        .withProjectTemplateKey(projectCreationData.getProjectTemplateKey().getKey())
                        .build());
    }

    @Override
    public Project createProject(final ProjectService.CreateProjectValidationResult result)
    {
        return projectService.createProject(result);
    }

    @Override
    public ProjectService.DeleteProjectValidationResult validateDeleteProject(final ApplicationUser user, final String projectKey)
    {
        return projectService.validateDeleteProject(user, projectKey);
    }

    @Override
    public void deleteProject(final ApplicationUser user, final ProjectService.DeleteProjectValidationResult result)
    {
        projectService.deleteProject(user, result);
    }

    @Override
    public ProjectService.GetProjectResult getProjectById(final ApplicationUser user, final long projectId)
    {
        ProjectService.GetProjectResult getProjectResult = projectService.getProjectById(user, projectId);
        // isValid is checked first because get() only holds a project on a successful result;
        // invalid results are returned untouched.
        if (getProjectResult.isValid() && getProjectResult.get().isArchived())
        {
            // Example: id 10200 of an archived project yields a result whose errors hold the text
            // for admin.errors.project.not.found.for.id with parameter "10200" and reason
            // NOT_FOUND.
            return new ProjectService.GetProjectResult(makeNotFoundError(user, "admin.errors.project.not.found.for.id", String.valueOf(projectId)));
        }
        return getProjectResult;
    }

    @Override
    public ProjectService.GetProjectResult getProjectByKey(final ApplicationUser user, final String projectKey)
    {
        ProjectService.GetProjectResult getProjectResult = projectService.getProjectByKey(user, projectKey);
        if (getProjectResult.isValid() && getProjectResult.get().isArchived())
        {
            // Mirrors getProjectById, but uses the key variant of the message and passes the
            // project key itself as the parameter.
            return new ProjectService.GetProjectResult(makeNotFoundError(user, "admin.errors.project.not.found.for.key", projectKey));
        }
        return getProjectResult;
    }
    /**
     * Builds a single-message error collection with reason NOT_FOUND, formatting the i18n key with
     * the given parameters in the user's language.
     */
    private ErrorCollection makeNotFoundError(ApplicationUser user, String i18nKey, String... params)
    {
        ErrorCollection errors = ErrorCollections.empty();
        final I18nHelper i18nBean = i18nFactory.getInstance(user);
        errors.addErrorMessage(i18nBean.getText(i18nKey, params), ErrorCollection.Reason.NOT_FOUND);
        return errors;
    }


    @Override
    public ServiceOutcome<List<Project>> getAllProjects(final ApplicationUser user)
    {
        List<Project> projects = projectManager.getProjectObjects()
                .stream()
                .filter(project -> project!= null && hasBrowsePermission(user, project))
                .collect(Collectors.toList());
        // The error collection is always empty, so this outcome reports success even when the
        // filtered list is empty.
        return new ServiceOutcomeImpl<List<Project>>(ErrorCollections.empty(), projects);
    }
    private boolean hasBrowsePermission(ApplicationUser user, Project project)
    {
        // Checks BROWSE_PROJECTS for this user on this project; the argument order is permission,
        // project, user.
        return permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, project, user);
    }
}
