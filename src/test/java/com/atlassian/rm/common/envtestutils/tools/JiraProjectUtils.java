/*
 * Creates, looks up, lists and deletes Jira projects for tests. Standard projects are built from
 * fixed creation data, validated through the project service bridge and created by ProjectService.
 * Scrum projects are delegated to the agile project bridge. getProject returns null instead of
 * failing, and getProjects builds on it to list what a user can browse. deleteProject reports a
 * failed validation on standard error rather than throwing.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.project.AgileProjectServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.ProjectCreationData;
import com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.ProjectTemplateKey;
import com.atlassian.util.concurrent.Nullable;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.List;

public class JiraProjectUtils implements ProjectUtils
{
    private static final Log LOGGER = Log.with(JiraProjectUtils.class);

    private final AgileProjectServiceBridgeProxy agileProjectBridgeProxy;
    private final ProjectServiceBridgeProxy projectServiceBridgeProxy;
    private final ProjectService projectService;

    public JiraProjectUtils(final AgileProjectServiceBridgeProxy agileProjectBridgeProxy,
                            final ProjectServiceBridgeProxy projectServiceBridgeProxy,
                            final ProjectService projectService)
    {
        this.agileProjectBridgeProxy = agileProjectBridgeProxy;
        this.projectServiceBridgeProxy = projectServiceBridgeProxy;
        this.projectService = projectService;
    }

    @Override
    public Project createStandardProject(final ApplicationUser lead, final String name, final String key) throws Exception
    {
        // Everything but name, key and lead is fixed: description, URL, assignee type 2 and the
        // task-management template.
        ProjectCreationData projectCreationData = new ProjectCreationData.Builder()
                .withName(name).withKey(key).withDescription("Foo").withLead(lead)
                .withUrl("http://www.atlassian.com").withAssigneeType(2L)
                .withTemplate(ProjectTemplateKey.JIRA_CORE_TASK_MANAGEMENT)
                .build();

        final ProjectService.CreateProjectValidationResult createProjectValidationResult = projectServiceBridgeProxy.get().validateCreateProject(lead, projectCreationData);
        if(!createProjectValidationResult.isValid()) {
            // Validation errors are joined with ';' and logged; the result is still passed to
            // createProject.
            LOGGER.error("Invalid creation validation result: %s", Joiner.on(";").join(createProjectValidationResult.getErrorCollection().getErrors().values()));
        }

        return projectService.createProject(createProjectValidationResult);
    }

    @Override
    public Project createScrumProject(final ApplicationUser lead, final String name, final String key) throws Exception
    {
        // The name is given twice along with the lead's user name; 2L matches the assignee type
        // used in createStandardProject.
        return agileProjectBridgeProxy.get().createScrumProject(lead, name, key, name, lead.getName(), null, 2L, null);
    }

    @Override
    public void deleteProject(final ApplicationUser user, final Project project)
    {
        ProjectService.DeleteProjectValidationResult deleteValidationResult =
            projectService.validateDeleteProject(user, project.getKey());
        // Only a valid result is acted on; otherwise the failure is printed and the method returns
        // normally so cleanup can go on.
        if (deleteValidationResult.isValid())
        {
            projectService.deleteProject(user, deleteValidationResult);
        }
        else
        {
            // Prints the project key, then the error messages, separated by a hyphen.
            System.err.println(String.format("Could not delete project in cleanup : %s-%s",
                                               project.getKey(), deleteValidationResult.getErrorCollection().getErrorMessages().toString()));
        }
    }

    @Override
    @Nullable
    public Project getProject(final ApplicationUser user, final long id)
    {
        ProjectService.GetProjectResult getProjectResult = projectServiceBridgeProxy.get().getProjectById(user, id);
        // Any invalid lookup result, such as an unknown id or no permission, turns into null.
        if(getProjectResult.isValid()) {
            return getProjectResult.getProject();
        }
        return null;
    }

    @Override
    public List<Project> getProjects(final ApplicationUser user)
    {
        final List<Project> projects = Lists.newArrayList();
        // Walks every project id the bridge reports as browsable for the user.
        for (Long projectId : projectServiceBridgeProxy.get().getBrowsableProjectIds(user))
        {
            final Project project = getProject(user, projectId);
            // Ids whose lookup gives null are skipped; for the rest a second getProject call
            // supplies the project that is added.
            if (project != null) {
                projects.add(getProject(user, projectId));
            }
        }
        return projects;
    }
}
