// Stand-in host: projects on behalf of a user, checked against the user's browse permission (tables project and
// what hangs on a project).
package standin.host.jira;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.bc.project.ProjectCreationData;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The stand-in host has no project templates: a new project starts without issues, versions or components.
 */
@Component
public class StandinProjectService implements ProjectService
{
    private static final String KEY_PATTERN = "[A-Z][A-Z0-9_]*";

    private final ProjectManager projectManager;
    private final PermissionManager permissionManager;
    private final I18nHelper.BeanFactory i18nFactory;

    @Autowired
    public StandinProjectService(final ProjectManager projectManager, final PermissionManager permissionManager,
            final I18nHelper.BeanFactory i18nFactory)
    {
        this.projectManager = projectManager;
        this.permissionManager = permissionManager;
        this.i18nFactory = i18nFactory;
    }

    @Override
    public CreateProjectValidationResult validateCreateProject(final ApplicationUser user, final ProjectCreationData data)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        // Only a logged-in user is required here, while Jira also requires the global
        // administrator permission to create a project.
        if (user == null)
        {
            errors.addErrorMessage("You must be logged in to create a project.", ErrorCollection.Reason.NOT_LOGGED_IN);
        }
        if (StringUtils.isBlank(data.getName()))
        {
            errors.addError("projectName", "You must specify a valid project name.");
        }
        // The key is checked against this fixed pattern, which accepts a one-letter key such as
        // "A", while Jira checks keys against its configurable project key pattern.
        if (data.getKey() == null || !data.getKey().matches(KEY_PATTERN))
        {
            errors.addError("projectKey", "You must specify a valid project key: upper case letters, digits and '_', starting with a letter.");
        }
        else if (projectManager.getProjectObjByKey(data.getKey()) != null)
        {
            errors.addError("projectKey", "Project '" + data.getKey() + "' uses this project key.");
        }
        if (data.getLead() == null)
        {
            errors.addError("projectLead", "You must specify a project lead.");
        }
        return new CreateProjectValidationResult(errors, user, data);
    }

    @Override
    public Project createProject(final CreateProjectValidationResult result)
    {
        if (!result.isValid())
        {
            throw new IllegalStateException("You can not create a project with an invalid validation result.");
        }
        final ProjectCreationData data = result.getProjectCreationData();
        final long id = Sql.insert("INSERT INTO project (pname, pkey, lead, description, url, assigneetype, avatar) VALUES (?, ?, ?, ?, ?, ?, ?) RETURNING id",
                data.getName(), data.getKey(), data.getLead().getKey(), data.getDescription(), data.getUrl(), data.getAssigneeType(),
                data.getAvatarId());
        return projectManager.getProjectObj(id);
    }

    @Override
    public DeleteProjectValidationResult validateDeleteProject(final ApplicationUser user, final String projectKey)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final Project project = projectManager.getProjectObjByKey(projectKey);
        if (project == null)
        {
            errors.addErrorMessage(i18nFactory.getInstance(user).getText("admin.errors.project.not.found.for.key", projectKey),
                    ErrorCollection.Reason.NOT_FOUND);
        }
        else if (!permissionManager.hasPermission(ProjectPermissions.ADMINISTER_PROJECTS, project, user))
        {
            errors.addErrorMessage("You do not have permission to delete project '" + projectKey + "'.", ErrorCollection.Reason.FORBIDDEN);
        }
        return new DeleteProjectValidationResult(errors, project);
    }

    @Override
    public void deleteProject(final ApplicationUser user, final DeleteProjectValidationResult result)
    {
        if (!result.isValid())
        {
            throw new IllegalStateException("You can not delete a project with an invalid validation result.");
        }
        final Long id = result.getProject().getId();
        final String issuesOfProject = "(SELECT i.id FROM jiraissue i WHERE i.project = ?)";
        Sql.update("DELETE FROM issuelink WHERE source IN " + issuesOfProject + " OR destination IN " + issuesOfProject, id, id);
        Sql.update("DELETE FROM label WHERE issue IN " + issuesOfProject, id);
        Sql.update("DELETE FROM customfieldvalue WHERE issue IN " + issuesOfProject, id);
        Sql.update("DELETE FROM entity_property WHERE entity_name = 'IssueProperty' AND entity_id IN " + issuesOfProject, id);
        Sql.update("DELETE FROM nodeassociation WHERE source_node_entity = 'Issue' AND source_node_id IN " + issuesOfProject, id);
        Sql.update("DELETE FROM jiraissue WHERE project = ?", id);
        Sql.update("DELETE FROM projectversion WHERE project = ?", id);
        Sql.update("DELETE FROM component WHERE project = ?", id);
        Sql.update("DELETE FROM projectroleactor WHERE pid = ?", id);
        Sql.update("DELETE FROM nodeassociation WHERE source_node_entity = 'Project' AND source_node_id = ?", id);
        Sql.update("DELETE FROM project WHERE id = ?", id);
    }

    @Override
    public GetProjectResult getProjectById(final ApplicationUser user, final Long id)
    {
        return visibleOrNotFound(user, projectManager.getProjectObj(id), "admin.errors.project.not.found.for.id", String.valueOf(id));
    }

    @Override
    public GetProjectResult getProjectByKey(final ApplicationUser user, final String key)
    {
        return visibleOrNotFound(user, projectManager.getProjectObjByKey(key), "admin.errors.project.not.found.for.key", key);
    }

    @Override
    public long getProjectCount()
    {
        return projectManager.getProjectObjects().size();
    }

    @Override
    public ServiceOutcome<List<Project>> getAllProjects(final ApplicationUser user)
    {
        final List<Project> projects = new ArrayList<Project>();
        for (final Project project : projectManager.getProjectObjects())
        {
            if (permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, project, user))
            {
                projects.add(project);
            }
        }
        return ServiceOutcomeImpl.ok(projects);
    }

    /**
     * A project the user may not browse is reported as not found, the same as a missing one.
     */
    private GetProjectResult visibleOrNotFound(final ApplicationUser user, final Project project, final String notFoundKey, final String param)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        if (project == null || !permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, project, user))
        {
            errors.addErrorMessage(i18nFactory.getInstance(user).getText(notFoundKey, param), ErrorCollection.Reason.NOT_FOUND);
            return new GetProjectResult(errors);
        }
        return new GetProjectResult(errors, project);
    }
}
