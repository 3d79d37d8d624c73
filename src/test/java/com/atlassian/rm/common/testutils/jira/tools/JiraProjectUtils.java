/*
 * Test helper that creates, deletes and looks up Jira projects for a given user under the
 * ProjectUtils contract. Standard projects are built as ProjectCreationData, validated through the
 * bridge from projectServiceBridgeProxy, then created by the plain ProjectService. Scrum projects
 * go through the agile bridge in one call. Deletion and single lookups validate before acting, and
 * getProjects builds its list from getProject, so ids that getProject cannot resolve are left out.
 */
package com.atlassian.rm.common.testutils.jira.tools;

import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.project.AgileProjectServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.ProjectCreationData;
import com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.ProjectTemplateKey;
import com.atlassian.rm.common.testutils.wired.tools.ProjectUtils;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;

public class JiraProjectUtils implements ProjectUtils {
    private final static Log LOGGER = Log.with(JiraProjectUtils.class);

    private final AgileProjectServiceBridgeProxy agileProjectBridgeProxy;
    private final ProjectServiceBridgeProxy projectServiceBridgeProxy;
    private final ProjectService projectService;

    public JiraProjectUtils(
            final AgileProjectServiceBridgeProxy agileProjectBridgeProxy,
            final ProjectServiceBridgeProxy projectServiceBridgeProxy,
            final ProjectService projectService) {
        this.agileProjectBridgeProxy = agileProjectBridgeProxy;
        this.projectServiceBridgeProxy = projectServiceBridgeProxy;
        this.projectService = projectService;
    }

    @Override
    public Project createStandardProject(final ApplicationUser lead,
                                         final String name,
                                         final String key) throws Exception {
        // Description, URL and assignee type are fixed values; only lead, name and key vary, and
        // the template is the Jira Core task-management key.
        ProjectCreationData projectCreationData = new ProjectCreationData.Builder()
                .withName(name)
                .withKey(key)
                .withDescription("Foo")
                .withLead(lead)
                .withUrl("http://www.company.example")
                .withAssigneeType(2L)
                .withTemplate(ProjectTemplateKey.JIRA_CORE_TASK_MANAGEMENT).build();
        final ProjectService.CreateProjectValidationResult createProjectValidationResult = projectServiceBridgeProxy.get().validateCreateProject(lead, projectCreationData);
        // A failed validation is only logged, with its error messages joined by semicolons; the
        // method neither returns nor throws here and still hands the result to createProject.
        if (!createProjectValidationResult.isValid()) {
            LOGGER.error("Invalid creation validation result: %s", Joiner.on(";").join(createProjectValidationResult.getErrorCollection().getErrors().values()));
        }
        return projectService.createProject(createProjectValidationResult);
    }

    @Override
    public Project createScrumProject(final ApplicationUser lead,
                                      final String name,
                                      final String key) throws Exception {
        // The name is passed both as project name and as the fourth argument, and the lead's user
        // name is passed as well; the meaning of the null and 2L arguments is defined by the agile
        // bridge.
        return agileProjectBridgeProxy.get().createScrumProject(lead, name, key, name, lead.getName(), null, 2L, null);
    }

    @Override
    public void deleteProject(final ApplicationUser user, final Project project) {
        // The project is deleted only when validation for this user and key succeeds; otherwise
        // the key and error messages go to standard error and the method returns normally, so
        // cleanup callers are not interrupted.
        ProjectService.DeleteProjectValidationResult deleteValidationResult = projectService.validateDeleteProject(user, project.getKey());
        if (deleteValidationResult.isValid()) {
            projectService.deleteProject(user, deleteValidationResult);
        } else {
            System.err.println(String.format(
                    "Could not delete project in cleanup : %s-%s",
                    project.getKey(),
                    deleteValidationResult.getErrorCollection().getErrorMessages().toString()));
        }
    }

    @Nullable
    @Override
    public Project getProject(final ApplicationUser user, final long id) {
        ProjectService.GetProjectResult getProjectResult = projectServiceBridgeProxy.get().getProjectById(user, id);
        // Any invalid lookup result, whatever its cause, yields null rather than an exception,
        // which is why the method is marked @Nullable.
        if (getProjectResult.isValid()) {
            return getProjectResult.getProject();
        }
        return null;
    }

    @Override
    public List<Project> getProjects(final ApplicationUser user) {
        List<Project> projects = Lists.newArrayList();
        // Each id the bridge reports as browsable for the user is resolved through getProject and
        // null results are dropped; the list keeps the bridge's id order and is empty when no ids
        // come back.
        for (Long projectId : projectServiceBridgeProxy.get().getBrowsableProjectIds(user)) {
            Project project = getProject(user, projectId);
            if (project != null) {
                projects.add(getProject(user, projectId));
            }
        }
        return projects;
    }
}
