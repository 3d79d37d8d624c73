package com.atlassian.rm.jpo.env.projects;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.jira.project.ProjectManagerBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridgeProxy;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.JiraServiceException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class providing jira project service features
 */
@Component("com.atlassian.rm.jpo.env.projects.JiraProjectService")
class JiraProjectService implements EnvironmentProjectService
{
    private static final Log LOGGER = Log.with(JiraProjectService.class);

    private final JiraAuthenticationContext authenticationContext;
    private final ProjectService jiraProjectService;
    private final ProjectServiceBridgeProxy projectServiceBridgeProxy;
    private final ProjectManagerBridgeProxy jiraProjectManager;
    private final JiraProjectTransformerFactory jiraProjectTransformationFactory;

    @Autowired
    JiraProjectService(
            JiraAuthenticationContext authenticationContext,
            final ProjectService jiraProjectService,
            final ProjectServiceBridgeProxy projectServiceBridgeProxy,
            final ProjectManagerBridgeProxy jiraProjectManager,
            JiraProjectTransformerFactory jiraProjectTransformationFactory)
    {
        this.authenticationContext = authenticationContext;
        this.jiraProjectService = jiraProjectService;
        this.projectServiceBridgeProxy = projectServiceBridgeProxy;
        this.jiraProjectManager = jiraProjectManager;
        this.jiraProjectTransformationFactory = jiraProjectTransformationFactory;
    }

    /**
     * Returns a list of projects for the current user.
     *
     * @return list of projects for the current user.
     * @throws EnvironmentServiceException if an error occurs contacting the environment service.
     */
    public List<JiraProject> getProjects() throws EnvironmentServiceException
    {
        // Only projects the current user may see are returned; an invalid outcome becomes a
        // JiraServiceException carrying its errors.
        ServiceOutcome<List<Project>> projectListOutcome = jiraProjectService.getAllProjects(authenticationContext.getUser());
        if(!projectListOutcome.isValid())
        {
            throw new JiraServiceException(projectListOutcome.getErrorCollection());
        }

        // Copied into an immutable list so the lazy transformation runs once here.
        return ImmutableList.copyOf(Iterables.transform(projectListOutcome.getReturnedValue(),
                jiraProjectTransformationFactory.createProjectTransformation()));
    }

    /**
     * Returns a list of projects for the current user with name similar to provided search string.
     *
     * @param searchString optional text the projects are filtered by
     *
     * @return list of projects for the current user.
     * @throws EnvironmentServiceException if an error occurs contacting the environment service.
     */
    @Override
    public List<JiraProject> findProjects(String searchString) throws EnvironmentServiceException
    {
        ServiceOutcome<List<Project>> projectListOutcome = jiraProjectService.getAllProjects(authenticationContext.getUser());
        if (!projectListOutcome.isValid())
        {
            throw new JiraServiceException(projectListOutcome.getErrorCollection());
        }

        Iterable<Project> projects = projectListOutcome.get();
        // A null search string means no filtering, so every visible project is returned.
        if (searchString != null)
        {
            projects = Iterables.filter(projects, new ProjectTextSearchPredicate(searchString));
        }

        return ImmutableList.copyOf(Iterables.transform(projects, jiraProjectTransformationFactory.createProjectTransformation()));
    }

    /**
     * returns the total number of projects in the environment.
     *
     * @return Count of all projects in the system
     * @throws EnvironmentServiceException if an error occurs
     */
    @Override
    public long getProjectCount() throws EnvironmentServiceException
    {
        // Any exception from the count call, unchecked ones included, is wrapped as
        // EnvironmentServiceException.
        try
        {
            return jiraProjectService.getProjectCount();
        }
        catch (Exception ex)
        {
            throw new EnvironmentServiceException(ex);
        }
    }

    /**
     * Returns a list of projects for specified Ids.
     *
     * @param ids List of project Ids.
     *
     * @return list of projects for specified Ids.
     * @throws EnvironmentServiceException if an error occurs contacting the environment service.
     */
    public List<JiraProject> getProjectsById(final Iterable<Long> ids)
            throws EnvironmentServiceException
    {
        List<Project> projects = getJiraProjectsById(ids);
        // Ids the user cannot load are skipped silently, so the result may be shorter than the
        // input and holds no entry for missing ids.
        return Lists.newArrayList(Iterables.transform(projects, jiraProjectTransformationFactory.createProjectTransformation()));
    }

    /**
     * Returns a list of projects without permission check
     *
     * @param ids List of project Ids.
     *
     * @return list of projects for specified Ids.
     * @throws EnvironmentServiceException if an error occurs contacting the environment service.
     */
    @Override
    public List<JiraProject> getProjectsByIdWithoutPermissionCheck(final Iterable<Long> ids)
            throws EnvironmentServiceException
    {
        List<Project> projects = getJiraProjectsByIdWithoutPermissions(ids);
        return Lists.newArrayList(Iterables.transform(projects, jiraProjectTransformationFactory.createProjectTransformation()));
    }

    /**
     * Returns a list of deep projects for specified Ids.
     * A DeepJiraProject provides expandable information.
     *
     * @param ids List of project Ids.
     *
     * @return list of deep projects for specified Ids.
     * @throws EnvironmentServiceException if an error occurs contacting the environment service.
     */
    public List<DeepJiraProject> getDeepProjectsById(final Iterable<Long> ids)
            throws EnvironmentServiceException
    {
        List<Project> projects = getJiraProjectsById(ids);
        // Deep transformation also loads versions, issue types, workflow statuses and components
        // for each project.
        return Lists.newArrayList(Iterables.transform(projects, jiraProjectTransformationFactory.createDeepProjectTransformation()));
    }

    /**
     * Returns a list of deep projects for specified Ids without permission.
     * A DeepJiraProject provides expandable information.
     *
     * @param ids List of project Ids.
     *
     * @return list of deep projects for specified Ids.
     * @throws EnvironmentServiceException if an error occurs contacting the environment service.
     */
    public List<DeepJiraProject> getDeepProjectsByIdWithoutPermissions(final Iterable<Long> ids)
            throws EnvironmentServiceException
    {
        List<Project> projects = getJiraProjectsByIdWithoutPermissions(ids);
        return Lists.newArrayList(Iterables.transform(projects, jiraProjectTransformationFactory.createDeepProjectTransformation()));
    }

    /**
     * Returns a list of versionIds for specified list of project Ids.
     * A DeepJiraProject provides expandable information.
     *
     * @param ids List of project Ids.
     *
     * @return list of versionIds for the projects
     * @throws EnvironmentServiceException if an error occurs contacting the environment service.
     */
    public List<Long> getVersionIdsForProjects(final Iterable<Long> ids)
            throws EnvironmentServiceException
    {
        final List<DeepJiraProject> jiraProjects = getDeepProjectsById(ids);
        return extractVersions(jiraProjects);
    }

    /**
     * Does not perform permission checking.
     * @see #getVersionIdsForProjects(Iterable<Long>)
     */
    @Override
    public List<Long> getVersionIdsForProjectsWithoutPermissions(Iterable<Long> ids) throws EnvironmentServiceException
    {
        final List<DeepJiraProject> deepJiraProjects = getDeepProjectsByIdWithoutPermissions(ids);
        return extractVersions(deepJiraProjects);

    }

    /**
     * Flattens the version ids of every project in order, archived versions already excluded;
     * repeated project ids give repeated version ids.
     */
    private List<Long> extractVersions(List<DeepJiraProject> jiraProjects)
    {
        List<Long> versionIds = Lists.newArrayList();

        for (DeepJiraProject deepJiraProject : jiraProjects)
        {
            for (final JiraVersion version : deepJiraProject.getVersions())
            {
                versionIds.add(version.getId());
            }
        }

        return versionIds;
    }

    /**
     * Returns all of the projects that are browsable
     *
     * @return all of the projects that are browsable
     * @throws EnvironmentServiceException if an error occurs
     */
    @Override
    public Set<Long> getBrowsableProjectIds() throws EnvironmentServiceException
    {
        // Projects are checked against the current user's browse rights.
        return projectServiceBridgeProxy.get().getBrowsableProjectIds(authenticationContext.getUser());
    }

    /**
     * Returns all of the components associated with a project
     *
     * @param projectIds The ids of the projects that these components are a part of
     * @return all of the components associated with a project
     * @throws EnvironmentServiceException if an error occurs
     */
    @Override
    public List<JiraComponent> getProjectComponents(Iterable<Long> projectIds) throws EnvironmentServiceException
    {
        List<JiraComponent> jiraComponents = Lists.newArrayList();
        // Projects the current user may not see, or that do not exist, are skipped.
        for (Project project : getJiraProjectsById(projectIds))
        {
            // Every component of the project is added.
            for (ProjectComponent jiraComponent : project.getProjectComponents())
            {
                // A new transformation is made per component; it carries no state across calls.
                jiraComponents.add(new JiraComponentTransformation().apply(jiraComponent));
            }
        }
        return jiraComponents;
    }

    /**
     * Returns JIRA projects for specified Ids.
     *
     * @param ids List of project Ids.
     *
     * @return list of JIRA projects for specified Ids.
     * @throws EnvironmentServiceException if an error occurs contacting the environment service.
     */
    private List<Project> getJiraProjectsById(final Iterable<Long> ids)
            throws JiraServiceException
    {
        List<Project> projects = Lists.newArrayList();
        for (Long id : ids)
        {
            ProjectService.GetProjectResult getProjectResult = jiraProjectService.getProjectById(authenticationContext.getUser(), id);
            // Projects that are missing or not visible to the user give an invalid result and are
            // skipped rather than failing the whole call.
            if (!getProjectResult.isValid())
            {
                continue;
            }
            projects.add(getProjectResult.getProject());
        }
        return projects;
    }

    /**
     * Loads the projects for the given ids without any permission check; projects that cannot be loaded are skipped.
     */
    private List<Project> getJiraProjectsByIdWithoutPermissions(final Iterable<Long> ids)
    {
        List<Project> projects = Lists.newArrayList();
        for (Long id : ids)
        {
            try
            {
                // Reads the project directly, bypassing user permissions.
                Project project = jiraProjectManager.get().getProjectObj(id);
                if (project != null)
                {
                    projects.add(project);
                }
            }
            catch (DataAccessException e)
            {
                LOGGER.error("data access error when loading project: %d", id);
                LOGGER.exception(e);
            }
        }
        return projects;
    }
}
