// Stand-in host: the archived flag of projects in table project.
package standin.host.jira;

import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.archiving.ArchivedProjectService;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinArchivedProjectService implements ArchivedProjectService
{
    private final ProjectManager projectManager;
    private final PermissionManager permissionManager;

    @Autowired
    public StandinArchivedProjectService(final ProjectManager projectManager, final PermissionManager permissionManager)
    {
        this.projectManager = projectManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public ValidationResult validateArchiveProject(final ApplicationUser user, final String projectKey)
    {
        return validate(user, projectKey, false);
    }

    @Override
    public void archiveProject(final ValidationResult validationResult)
    {
        setArchived(validationResult, true);
    }

    @Override
    public ValidationResult validateRestoreProject(final ApplicationUser user, final String projectKey)
    {
        return validate(user, projectKey, true);
    }

    @Override
    public void restoreProject(final ValidationResult validationResult)
    {
        setArchived(validationResult, false);
    }

    /**
     * Project administrators may archive projects here, while Jira lets only Jira administrators
     * archive or restore them.
     */
    private ValidationResult validate(final ApplicationUser user, final String projectKey, final boolean mustBeArchived)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final Project project = projectManager.getProjectObjByKey(projectKey);
        if (project == null)
        {
            errors.addErrorMessage("No project could be found with key '" + projectKey + "'.", ErrorCollection.Reason.NOT_FOUND);
        }
        else if (!permissionManager.hasPermission(ProjectPermissions.ADMINISTER_PROJECTS, project, user))
        {
            errors.addErrorMessage("You do not have permission to administer project '" + projectKey + "'.", ErrorCollection.Reason.FORBIDDEN);
        }
        else if (project.isArchived() != mustBeArchived)
        {
            errors.addErrorMessage(mustBeArchived ? "The project is not archived." : "The project is already archived.",
                    ErrorCollection.Reason.CONFLICT);
        }
        return new ValidationResult(errors, project);
    }

    private static void setArchived(final ValidationResult validationResult, final boolean archived)
    {
        if (validationResult.isValid())
        {
            Sql.update("UPDATE project SET archived = ? WHERE id = ?", archived, validationResult.getProject().getId());
        }
    }
}
