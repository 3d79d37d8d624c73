/*
 * Adapts project operations to the injected ProjectService: it validates project creation from
 * this module's ProjectCreationData, fetches a project by id for a user, and collects the ids of
 * the projects the service lists for a user. Only the creation path translates data; the other two
 * return what the service gives.
 */
package com.atlassian.rm.common.bridges.jira.project;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridgeCloud")
@SupportedVersions (all = true)
public class ProjectServiceBridgeCloud implements ProjectServiceBridge
{
    private final ProjectService projectService;

    @Autowired
    public ProjectServiceBridgeCloud(final ProjectService projectService)
    {
        this.projectService = projectService;
    }

    @Override
    public ProjectService.CreateProjectValidationResult validateCreateProject(final ApplicationUser user, final ProjectCreationData projectCreationData)
    {
        // Copies each field into Jira's own ProjectCreationData builder; the template key is
        // unwrapped with getKey(), so projectCreationData must carry a non-null template key.
        return projectService.validateCreateProject(user,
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
    public ProjectService.GetProjectResult getProjectById(final ApplicationUser user, final long projectId)
    {
        return projectService.getProjectById(user, projectId);
    }

    @Override
    public Set<Long> getBrowsableProjectIds(final ApplicationUser user)
    {
        // The full project list the service returns for this user is taken as the set of browsable
        // projects.
        ServiceOutcome<List<Project>> allProjects = projectService.getAllProjects(user);
        // Iterables.transform is a lazy view that maps each Project to its id, and Sets.newHashSet
        // copies it, so the result is detached from the list and repeated ids collapse; projects
        // 10, 11 and 10 give {10, 11}.
        return Sets.newHashSet(Iterables.transform(allProjects.get(), new Function<Project, Long>()
        {
            @Override
            public Long apply(final Project project)
            {
                return project.getId();
            }
        }));
    }
}
