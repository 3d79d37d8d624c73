// Stand-in host: projects from table project.
package standin.host.jira;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.project.AssigneeTypes;
import com.atlassian.jira.project.DefaultAssigneeException;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinProjectManager implements ProjectManager
{
    private final UserManager userManager;

    @Autowired
    public StandinProjectManager(final UserManager userManager)
    {
        this.userManager = userManager;
    }

    @Override
    public Project getProjectObj(final Long id)
    {
        return id == null ? null : Sql.one("SELECT " + StandinProject.COLUMNS + " FROM project WHERE id = ?", StandinProject::new, id);
    }

    @Override
    public Project getProjectObjByKey(final String projectKey)
    {
        return projectKey == null ? null
                : Sql.one("SELECT " + StandinProject.COLUMNS + " FROM project WHERE upper(pkey) = upper(?)", StandinProject::new, projectKey);
    }

    @Override
    public List<Project> getProjectObjects()
    {
        return Sql.list("SELECT " + StandinProject.COLUMNS + " FROM project ORDER BY pname", StandinProject::new);
    }

    @Override
    public List<Project> convertToProjectObjects(final Collection<Long> projectIds)
    {
        final List<Project> projects = new ArrayList<Project>();
        for (final Long id : projectIds)
        {
            final Project project = getProjectObj(id);
            if (project != null)
            {
                projects.add(project);
            }
        }
        return projects;
    }

    /**
     * A component whose assignee type is its lead decides first (the first such component with a lead); otherwise
     * the project's own assignee type: its lead, or nobody.
     */
    @Override
    public ApplicationUser getDefaultAssignee(final Project project, final Collection<ProjectComponent> components)
    {
        for (final ProjectComponent component : components)
        {
            if (component.getAssigneeType() == AssigneeTypes.COMPONENT_LEAD && component.getLead() != null)
            {
                return userOrFail(component.getLead());
            }
        }
        final StandinProject standinProject = (StandinProject) getProjectObj(project.getId());
        if (standinProject.getAssigneeType() != null && standinProject.getAssigneeType() == AssigneeTypes.UNASSIGNED)
        {
            return null;
        }
        return userOrFail(standinProject.getLeadUserKey());
    }

    private ApplicationUser userOrFail(final String userKey)
    {
        // Only the user's existence is checked here, while Jira also throws
        // DefaultAssigneeException when the user may not be assigned issues in the project.
        final ApplicationUser user = userManager.getUserByKey(userKey);
        if (user == null)
        {
            throw new DefaultAssigneeException("The default assignee '" + userKey + "' does not exist.");
        }
        return user;
    }
}
